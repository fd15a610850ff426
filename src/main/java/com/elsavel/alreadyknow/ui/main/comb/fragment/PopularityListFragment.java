/*
 * Shows a paged list of portfolios ranked by popularity and lets the user follow or unfollow each
 * one. portfolios() asks the server for type "hot", ten rows per page, and onHttpReqConnSuccess
 * handles the reply: the integer tag passed to httpSingleRequest picks the branch (83 for the
 * list, 88 for follow, 89 for unfollow). pageIndex and mList are shared by pull-to-refresh,
 * load-more and that handler. mPosition remembers the last row tapped, so follow results and
 * detail-screen results update the right row. The first request waits until initView has run and
 * the fragment is visible.
 */
package com.elsavel.alreadyknow.ui.main.comb.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BasePagerFragment;
import com.elsavel.alreadyknow.bean.comb.CombBean;
import com.elsavel.alreadyknow.ui.main.comb.CombDetailActivity;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.AllCombListViewAdapter;
import com.elsavel.alreadyknow.util.AuthorityUtils;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PullListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合人气榜列表
 */

public class PopularityListFragment extends BasePagerFragment {
	/** PullToRefreshLayout **/
	@ViewInject(R.id.layout_popularity_list)
	private PullToRefreshLayout mPullToRefreshLayout;

	/** 下拉刷新工具类 **/
	private PullToRefreshUtils mPullToRefreshUtils;

	/**
	 * Bound by ViewInject; it shows mList through mListViewAdapter once that adapter exists.
	 */
	@ViewInject(R.id.listView_popularity_list)
	private PullListView mListView;
	/**
	 * Null until setListViewAdapter first builds it; every later load only notifies it.
	 */
	private AllCombListViewAdapter mListViewAdapter;
	private List<CombBean> mList;

	/**
	 * Zero-based page sent to the server. It is reset to 0 by refresh, raised by load-more, and
	 * stepped back when a list request fails.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Row index written by item and follow clicks and read when a follow reply or detail result
	 * arrives, so a click must come before those.
	 */
	private int mPosition = 0;

	// 懒加载相关变量
	private boolean isPrepared; // 是否初始化
	/**
	 * Once set, lazyLoad returns at once, so the automatic first request is sent at most once.
	 */
	private boolean mHasLoadedOnce; // 是否是第一次加载

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_popularity_list, container, false);
	}

	@Override
	public void initView() {
		// Created before lazyLoad can run, because the response handler calls pullToRefreshFinish
		// on it.
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);

		mList = new ArrayList<CombBean>();

		// Marks the view ready before trying the first load. If the fragment is not visible yet,
		// lazyLoad returns and a later call must send the request.
		isPrepared = true;
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		mHasLoadedOnce = true;

		portfolios();// 请求数据
		showLoadingDialog();
	}

	@SuppressLint("HandlerLeak")
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		/**
		 * pullToRefreshLayout持有者 刷新时调用
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				// Runs one second after the pull gesture, on the thread that created this Handler.
				@Override
				public void handleMessage(Message msg) {
					// A refresh goes back to page 0, which makes the handler clear mList before
					// adding rows.
					pageIndex = 0;
					portfolios();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		/**
		 * pullToRefreshLayout持有者 加载时调用
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page number is raised before the request. If the page fails, the handler
					// steps it back.
					pageIndex++;
					portfolios();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void setListener() {
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	private void portfolios() {

		String params = "";
		// The body nests the paging fields under "params" next to the user token. deviceId and
		// mobileNum are sent as empty strings.
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();

		try {
			child.put("type", "hot");
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);

			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(getActivity()));

			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Tag 83 routes the reply to the list branch of onHttpReqConnSuccess.
		httpSingleRequest("https://app.example/EarlySee-app/portfolio/portfolios", true, params, this, 83);

	}

	/** 关注投资组合 **/
	private void saveAttention(String targetId) {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();

		try {
			child.put("targetId", targetId);
			child.put("productType", "PORTFOLIO");

			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(getActivity()));

			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpSingleRequest("https://app.example/EarlySee-app/attention/saveAttention", true, params, this, 88);
	}

	/** 取消关注投资组合 **/
	private void removeAttention(String id) {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();

		try {
			child.put("ids", id);
			child.put("productType", "PORTFOLIO");

			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(getActivity()));

			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		httpSingleRequest("https://app.example/EarlySee-app/attention/removeAttention", true, params, this, 89);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// Decoded with the platform default charset, since new String(byte[]) names none.
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 83:
				if (json.getBoolean("success")) {
					JSONArray data = json.getJSONArray("data");
					// Page 0 replaces the rows and later pages append. For example, a refresh
					// returning 10 rows followed by a load-more returning 4 leaves 14.
					if (pageIndex == 0) {
						mList.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						JSONObject object = (JSONObject) data.get(i);
						CombBean bean = new Gson().fromJson(object.toString(), CombBean.class);
						mList.add(bean);
					}

					// The adapter is built only once at least one row exists. Once built, an empty
					// refresh notifies it too.
					if (mList.size() > 0 || mListViewAdapter != null) {
						setListViewAdapter();
					}
					// pageIndex is passed through so the helper can finish either the refresh or
					// the load-more state.
					mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
				} else {
					showToast(json.getString("message"));
					mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
					// 这一页没有载入，页码退回，下次加载更多还请求它
					if (pageIndex > 0) pageIndex--;
				}
				break;
			case 88:
				if (json.getBoolean("success")) {
					// The row comes from mPosition, set in attentionClick before the request. The
					// count string is parsed and raised, so "12" becomes "13".
					CombBean combBean = mList.get(mPosition);
					combBean.setIsAttention("1");
					combBean.setAttentionCount(String.valueOf(Integer.parseInt(combBean.getAttentionCount()) + 1));
					mListViewAdapter.notifyDataSetChanged();
				} else {
					showToast(json.getString("message"));
				}
				break;
			case 89:
				if (json.getBoolean("success")) {
					CombBean combBean = mList.get(mPosition);
					combBean.setIsAttention("0");
					combBean.setAttentionCount(String.valueOf(Integer.parseInt(combBean.getAttentionCount()) - 1));
					mListViewAdapter.notifyDataSetChanged();
				} else {
					showToast(json.getString("message"));
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
			mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
			// Only a failed list request steps the page back; follow and unfollow failures leave
			// paging as it was.
			if (what == 83 && pageIndex > 0) pageIndex--;
		}
	}

	public void setListViewAdapter() {
		if (mListViewAdapter == null) {
			// The click listeners are wired only on this first build, so they are never added
			// twice.
			mListViewAdapter = new AllCombListViewAdapter(getActivity(), mList);
			mListView.setAdapter(mListViewAdapter);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("rawtypes")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					mPosition = position;
					CombBean bean = mList.get(position);
					Intent intent = new Intent(getActivity(), CombDetailActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("attention", bean.getIsAttention());
					// Request code 20 is the one onActivityResult matches.
					startActivityForResult(intent, 20);
				}
			});

			mListViewAdapter.setOnAttentionClickListener(new AllCombListViewAdapter.OnAttentionClickListener() {
				@Override
				public void attentionClick(int position) {
					if (AuthorityUtils.OperatAuthority(getActivity())) {
						mPosition = position;
						final CombBean combBean = mList.get(position);
						// "0" means not followed, so the tap follows at once. Any other value
						// counts as followed, and unfollowing asks for confirmation first.
						if (combBean.getIsAttention().equals("0")) {
							// 该组合未被关注 点击操作为关注该组合
							saveAttention(combBean.getId());
						} else {
							DialogUtils.doubleDialog(getActivity(), "是否确定不再关注" + combBean.getName() + "?", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									removeAttention(combBean.getId());
								}
							});
						}
					}
				}
			});

		} else {
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns the follow state and count. The count falls back to 0 if the
		// extra is absent.
		if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
			String isAttention = data.getStringExtra("isAttention");
			int attentionCount = data.getIntExtra("attentionCount", 0);

			CombBean combBean = mList.get(mPosition);
			combBean.setIsAttention(isAttention);
			combBean.setAttentionCount(String.valueOf(attentionCount));
			mListViewAdapter.notifyDataSetChanged();
		}
	}

}
