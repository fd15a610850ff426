/*
 * Shows a paged list of info items grouped under pinned date headers, with pull-to-refresh and
 * load-more. infoList posts the current pageIndex and pageSize plus the stored token as a JSON
 * body under request code 49. onHttpReqConnSuccess parses the reply into liveList, replacing it on
 * page 0 and appending otherwise. initLiveData then rebuilds the section headers and their start
 * positions, and setListAdapter creates or refreshes the adapter. The refresh listener resets or
 * advances pageIndex before requesting again, and a failed page load steps pageIndex back.
 */
package com.elsavel.alreadyknow.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseFragment;
import com.elsavel.alreadyknow.bean.live.LiveBean;
import com.elsavel.alreadyknow.bean.live.LiveHeadBean;
import com.elsavel.alreadyknow.ui.main.choice.SearchActivity;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.LiveListViewAdapter;
import com.elsavel.alreadyknow.util.DateUtils;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PinnedHeaderListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Sent to DetailAcivity as the "TAG" extra, so the detail screen receives "INFO" for items
	 * opened from this list.
	 */
	private static String TAG = "INFO";
	private View mRootView;

	@ViewInject(R.id.head_right_image)
	private ImageView rightImage; // 头部右边的按钮
	@ViewInject(R.id.layout_head_right)
	private View rightView;

	@ViewInject(R.id.head_text)
	private TextView headText;

	@ViewInject(R.id.live_pinnedHeaderListView)
	private PinnedHeaderListView mListView;

	private List<LiveBean> liveList;// 数据Bean
	/**
	 * One header per run of consecutive items that share a release date, in list order; rebuilt on
	 * every successful reply.
	 */
	private List<LiveHeadBean> mSections;// 头部数据Bean
	/**
	 * Index in liveList where each section of mSections starts; it always begins with 0 and pairs
	 * one-to-one with mSections whenever liveList is non-empty.
	 */
	private List<Integer> mPositions;// 标志数据Bean

	private LiveListViewAdapter mAdapter;

	@ViewInject(R.id.live_refresh_view)
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullToRefreshUtils mPullToRefreshUtils;
	/**
	 * pageIndex is the zero-based page sent in the next request; the refresh listener changes it
	 * and a failed reply rolls it back.
	 */
	private int pageIndex = 0, pageSize = 10;

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) {
		// The inflated view is cached and reused when the fragment view is recreated;
		// onDestroyView detaches it from its old parent so it can be returned here again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_live, container,
					false);
		}
		return mRootView;
	}

	@Override
	public void initView() {
		infoList();
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageDrawable(getResources().getDrawable(
				R.drawable.choice_search));
		headText.setText(getResources().getString(R.string.main_bottom_live));
		liveList = new ArrayList<LiveBean>();
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		showLoadingDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment reloads from page 0, so the reply clears liveList instead of
		// appending to it.
		pageIndex = 0;
		infoList();		
	}

	@Override
	public void setListener() {
		rightView.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_right:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;

		default:
			break;
		}
	}

	/** 获取信息列表 **/
	private void infoList() {
		// If building the body throws, params stays empty and the request is still sent.
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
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
		// The code 49 comes back as what, and onHttpReqConnSuccess uses it to pick the parsing
		// branch.
		httpSingleRequest("https://app.example/EarlySee-app/info/infoList", true, params, this,
				49);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 49:
				if (json.getBoolean("success")) {
					// Page 0 means a fresh load, so old rows are dropped; later pages append, e.g.
					// after two full pages of 10, page 2 grows the list from 20 to 30.
					if (pageIndex == 0) {
						liveList.clear();
					}
					JSONArray dataArray = json.getJSONArray("data");// 转化为数组
					for (int i = 0; i < dataArray.size(); i++) {
						JSONObject data = (JSONObject) dataArray.get(i);
						LiveBean bean = new Gson().fromJson(data.toString(),
								LiveBean.class);
						liveList.add(bean);
					}
					
					// A first load with no rows skips building the adapter; once an adapter exists
					// it is rebuilt even for an empty list, so the old rows are removed from the
					// screen.
					if (liveList.size() > 0 || mAdapter != null) {
						initLiveData();
					}
					
					mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
				} else {
					showToast(json.getString("message"));
					// A failed load-more steps pageIndex back so the next pull asks for the same
					// page again; page 0 stays at 0.
					mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
					// 加载更多失败，页码退回
					if (pageIndex > 0) {
						pageIndex--;
					}
				}
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
			mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
		}
	}

	// PinnedHeaderListView 数据
	public void initLiveData() {
		// Items are expected to arrive grouped by date: a header is added where the next item's
		// release date differs, plus one for the last item. For example, dates A,A,B,B,B,C give
		// headers A,B,C and positions 0,2,5. An empty list gives no headers and positions [0].
		mSections = new ArrayList<LiveHeadBean>();
		mPositions = new ArrayList<Integer>();

		for (int i = 0; i < liveList.size(); i++) {
			LiveBean firstBean = liveList.get(i);
			if (i < liveList.size() - 1) {
				// 判断是不是为最后一条数据
				LiveBean secondBean = liveList.get(i + 1);
				if (!firstBean.getReleaseDate().equals(
						secondBean.getReleaseDate())) {
					LiveHeadBean bean = new LiveHeadBean();
					bean.setDisDay(DateUtils.getDistanceData(firstBean
							.getReleaseDate()));// 距当前时间
					bean.setDataWeek(DateUtils.getDateAndWeek(firstBean
							.getReleaseDate()));// 日期和星期
					mSections.add(bean);
				}
			} else {
				// The last item always closes the final section, so it gets a header without a
				// comparison.
				LiveHeadBean bean = new LiveHeadBean();
				bean.setDisDay(DateUtils.getDistanceData(firstBean
						.getReleaseDate()));// 距当前时间
				bean.setDataWeek(DateUtils.getDateAndWeek(firstBean
						.getReleaseDate()));// 日期和星期
				mSections.add(bean);
			}
		}

		// The first section always starts at row 0; every later start is the index just after a
		// date change.
		mPositions.add(0);
		for (int i = 0; i < liveList.size(); i++) {
			LiveBean firstBean = liveList.get(i);
			if (i < liveList.size() - 1) {
				// 判断是不是为最后一条数据
				LiveBean secondBean = liveList.get(i + 1);
				if (!firstBean.getReleaseDate().equals(
						secondBean.getReleaseDate())) {
					mPositions.add(i + 1);
				}
			}
		}
		// 适配器
		setListAdapter();
	}

	// 适配器
	public void setListAdapter() {
		// Only the first call wires up the list: the adapter, the adapter as scroll listener, the
		// pinned header layout and the click handler. Later calls pass the rebuilt lists to the
		// existing adapter.
		if (mAdapter == null) {
			// Create the adapter
			mAdapter = new LiveListViewAdapter(getActivity(), liveList,
					mSections, mPositions);
			// Set the adapter
			mListView.setAdapter(mAdapter);
			mListView.setOnScrollListener(mAdapter);
			// 设置头部
			mListView.setPinnedHeaderView(LayoutInflater.from(getActivity())
					.inflate(R.layout.fragment_live_listview_head, mListView,
							false));

			 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
				    @Override  
				    public void onItemClick(AdapterView<?> viewAdapter, View v, int position, long arg3) {
				        LiveBean bean = liveList.get(position);
						Intent intent = new Intent(
								getActivity(),
								DetailAcivity.class);
						intent.putExtra("TAG", TAG);
						intent.putExtra("bean", bean);
						startActivity(intent);

				    }        
				});  

		} else {
			// initLiveData creates new mSections and mPositions lists on each rebuild, so they
			// must be handed over again rather than relying on the ones given to the constructor.
			mAdapter.notifyAllDataSetChanged(liveList, mSections, mPositions);
		}
		
		
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		// Removing the cached root from its old container lets setView return it for a new one,
		// since a view that still has a parent cannot be added to another.
		ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();

		if (parentViewGroup != null) {
			parentViewGroup.removeView(mRootView);
		}

	}

	@SuppressLint("HandlerLeak")
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * Both gestures wait 500 ms for a Handler message before changing pageIndex and sending
		 * the request.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Refresh restarts at page 0, so the reply replaces the list.
					pageIndex = 0;
					infoList();
				}
			}.sendEmptyMessageDelayed(0, 500);

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Load-more asks for the next page; onHttpReqConnSuccess steps it back if the
					// server reports failure.
					pageIndex++;
					infoList();
				}
			}.sendEmptyMessageDelayed(0, 500);
		}
	}

}
