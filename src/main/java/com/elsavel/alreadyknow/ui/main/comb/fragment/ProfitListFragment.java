/*
 * Shows a paged list of portfolios ranked by return over a chosen period, with a follow or
 * unfollow action on each row. Four tab areas set incomeType to day, week, month or total. Each
 * tab switch clears the list, resets the page and sends a new request. portfolios() sends
 * incomeType as "type", and onHttpReqConnSuccess routes each reply by its integer tag (83 list, 88
 * follow, 89 unfollow). The adapter is given the current period both when it is built and on each
 * later load. mPosition ties follow results and detail-screen results back to the row last tapped.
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
import android.widget.TextView;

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
 * 收益榜列表
 */

public class ProfitListFragment extends BasePagerFragment implements View.OnClickListener {
	/** PullToRefreshLayout **/
	@ViewInject(R.id.layout_profit_list)
	private PullToRefreshLayout mPullToRefreshLayout;

	/** 下拉刷新工具类 **/
	private PullToRefreshUtils mPullToRefreshUtils;

	/**
	 * Each tap area is paired with a text view whose selected state marks the active period.
	 * onClick clears all four and then selects the tapped one.
	 */
	@ViewInject(R.id.layout_dayily)
	private View dayilyView;
	@ViewInject(R.id.textView_popularity_list_dayily)
	private TextView dayilyText;
	@ViewInject(R.id.layout_weekly)
	private View weeklyView;
	@ViewInject(R.id.textView_popularity_list_weekly)
	private TextView weeklyText;
	@ViewInject(R.id.layout_monthly)
	private View monthlyView;
	@ViewInject(R.id.textView_popularity_list_monthly)
	private TextView monthlyText;
	@ViewInject(R.id.layout_total)
	private View totalView;
	@ViewInject(R.id.textView_popularity_list_total)
	private TextView totalText;

	/**
	 * Bound by ViewInject; it shows mList through mListViewAdapter.
	 */
	@ViewInject(R.id.listView_profit_list)
	private PullListView mListView;
	private AllCombListViewAdapter mListViewAdapter;
	private List<CombBean> mList;

	/**
	 * Period sent as the request "type". It starts at the day value, which matches the day text
	 * that initView selects.
	 */
	private String incomeType = "income:day";
	/**
	 * Zero-based page. Refresh and tab switches reset it to 0, load-more raises it, and a failed
	 * list request steps it back.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Written by item and follow clicks, read by the follow replies and onActivityResult.
	 */
	private int mPosition = 0;

	// 懒加载相关变量
	private boolean isPrepared; // 是否初始化
	/**
	 * Once set, lazyLoad returns at once, so the automatic first request goes out at most once;
	 * tab switches send their own requests.
	 */
	private boolean mHasLoadedOnce; // 是否是第一次加载

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_profit_list, container, false);
	}

	@Override
	public void initView() {
		// Highlights the day tab so the screen matches the default incomeType.
		dayilyText.setSelected(true);
		mList = new ArrayList<CombBean>();
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		// Marks the view ready, then tries the first load. If the fragment is not yet visible,
		// lazyLoad returns without a request.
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
				// Runs one second after the gesture, on the thread that created this Handler.
				@Override
				public void handleMessage(Message msg) {
					// A refresh restarts at page 0, so the handler replaces the rows instead of
					// appending.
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
					// Raised before the request. If this page fails, the reply handler steps it
					// back, so the next load-more asks for the same page.
					pageIndex++;
					portfolios();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void setListener() {
		dayilyView.setOnClickListener(this);
		weeklyView.setOnClickListener(this);
		monthlyView.setOnClickListener(this);
		totalView.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	private void portfolios() {

		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();

		try {
			// The current period is read at send time, so a request follows whichever tab was last
			// chosen.
			child.put("type", incomeType);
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

		// Tag 83 sends the reply to the list branch below.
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

		// Tag 88 marks the row at mPosition as followed when the reply succeeds.
		httpSingleRequest("https://app.example/EarlySee-app/attention/saveAttention", true, params, this, 88);
	}

	/** 取消关注投资组合 **/
	private void attentionRemoveAttention(String id) {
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

		// Tag 89 marks the row at mPosition as not followed when the reply succeeds.
		httpSingleRequest("https://app.example/EarlySee-app/attention/removeAttention", true, params, this, 89);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 83:
				if (json.getBoolean("success")) {
					// Page 0 replaces the rows and later pages append. For example, 10 rows then a
					// load-more of 3 gives 13.
					if (pageIndex == 0) {
						mList.clear();
					}
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.size(); i++) {
						JSONObject object = (JSONObject) data.get(i);
						CombBean bean = new Gson().fromJson(object.toString(), CombBean.class);
						mList.add(bean);
					}

					if (mList != null) {
						// Reached on every successful list reply, including an empty one. The
						// first call builds the adapter, and later calls pass it the list and the
						// current period.
						setListViewAdapter();
					}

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
					CombBean combBean = mList.get(mPosition);
					combBean.setIsAttention("1");
					// The count is held as a string: it is parsed, raised by one and stored again,
					// so "7" becomes "8".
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
					// Same parse-and-store, lowered by one, so "8" becomes "7".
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
			// Only list replies roll the page back, because follow requests do not page.
			if (what == 83 && pageIndex > 0) pageIndex--;
		}
	}

	public void setListViewAdapter() {
		if (mListViewAdapter == null) {
			// The adapter receives incomeType at build time; notifyDataChanged sends it again on
			// each later load.
			mListViewAdapter = new AllCombListViewAdapter(getActivity(), mList, incomeType);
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
					// Request code 20 lets onActivityResult pick out results from the detail
					// screen.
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
									attentionRemoveAttention(combBean.getId());
								}
							});
						}
					}
				}
			});

		} else {
			mListViewAdapter.notifyDataChanged(mList, incomeType);
		}
	}

	@Override
	public void onClick(View view) {
		clearSelector();
		// Stays empty if the clicked view matches none of the four tab ids.
		String mType = "";
		switch (view.getId()) {
		case R.id.layout_dayily:
			dayilyText.setSelected(true);
			mType = "income:day";
			break;
		case R.id.layout_weekly:
			weeklyText.setSelected(true);
			mType = "income:week";
			break;
		case R.id.layout_monthly:
			monthlyText.setSelected(true);
			mType = "income:month";
			break;
		case R.id.layout_total:
			totalText.setSelected(true);
			mType = "income:sum";
			break;
		}

		if (!incomeType.equals(mType)) {
			incomeType = mType;
		}
		
		// Clearing here, together with the reset to page 0, means no rows from the previous period
		// are kept once the new reply arrives.
		if (mList.size() > 0 || mList != null) {
			mList.clear();			
		}
		pageIndex = 0;
		portfolios();
		// A tab switch shows the loading dialog, as the first load does.
		showLoadingDialog();
	}

	/**
	 * Called by onClick before one tab is selected, so only one tab looks active.
	 */
	public void clearSelector() {
		dayilyText.setSelected(false);
		weeklyText.setSelected(false);
		monthlyText.setSelected(false);
		totalText.setSelected(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
			String isAttention = data.getStringExtra("isAttention");
			int attentionCount = data.getIntExtra("attentionCount", 0);

			// Updates the row opened from onItemClick, which stored its index in mPosition before
			// launching the detail screen.
			CombBean combBean = mList.get(mPosition);
			combBean.setIsAttention(isAttention);
			combBean.setAttentionCount(String.valueOf(attentionCount));
			mListViewAdapter.notifyDataSetChanged();
		}
	}

}
