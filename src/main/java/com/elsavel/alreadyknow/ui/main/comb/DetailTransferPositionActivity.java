/*
 * Shows one portfolio's position-adjustment history as a paged pull-to-refresh list. initView
 * requests page 0. onHttpReqConnSuccess parses each data item into a one-entry map from a
 * PortfolioAdjustPositions to its LastAdjustBean list, and appends that map to mList, which the
 * adapter displays. pageIndex is shared by the refresh listener and the response handler: refresh
 * sets it to 0, load-more raises it by one, and a failed page lowers it again.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.comb.LastAdjustBean;
import com.elsavel.alreadyknow.bean.comb.PortfolioAdjustPositions;
import com.elsavel.alreadyknow.ui.main.comb.adapter.DetailTransferPositionAdapter;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PullListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合转仓详情
 */
public class DetailTransferPositionActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.position_refresh_view)
	private PullToRefreshLayout mPullToRefreshLayout;
	@ViewInject(R.id.listView_detail_transfer_position)
	private PullListView mListView;
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	private DetailTransferPositionAdapter mAdapter;
	private PullToRefreshUtils mPullToRefreshUtils;

	/**
	 * Zero-based page asked for next; a response that arrives while it is 0 replaces the list
	 * instead of appending to it.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Each element is a map with a single key, so the server's item order is kept; this same list
	 * object is handed to the adapter and changed in place.
	 */
	private List<Map<PortfolioAdjustPositions, List<LastAdjustBean>>> mList;
	/**
	 * Holds the map built for the last item of the latest response; after the loop it decides
	 * whether the adapter is refreshed.
	 */
	private Map<PortfolioAdjustPositions, List<LastAdjustBean>> mMaps;

	@Override
	public void setView() {
		setContentView(R.layout.activity_detail_transfer_position);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(
				R.string.main_comb_detail_adjust));
		// Created before the first request so the response handler can clear or append to it.
		mList = new ArrayList<Map<PortfolioAdjustPositions, List<LastAdjustBean>>>();
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		// The reply comes back through onHttpReqConnSuccess under request code 1298.
		adjustHistoryDetail();
		showLoadingDialog();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	// 调仓历史详情
	private void adjustHistoryDetail() {
		// Stays empty if building the JSON throws; the request is still sent with it.
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// Portfolio id passed in by the launching intent.
			child.put("id", getIntent().getStringExtra("id"));
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(DetailTransferPositionActivity.this));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The final argument tags the request so onHttpReqConnSuccess can pick the matching case.
		httpSingleRequest("https://api.example/EarlySee-app/portfolio/adjustHistoryDetail", true, params,
				DetailTransferPositionActivity.this, 1298);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 1298 : 
				if(json.getBoolean("success")) {
					// Page 0 means a first load or pull-refresh, so old rows are dropped; later
					// pages append.
					if(pageIndex == 0) {
						mList.clear();
					}
					JSONArray datas = json.getJSONArray("data");
					for (int i = 0; i < datas.size(); i++) {
						JSONObject data = (JSONObject) datas.get(i);
						// A new map per item, so each row owns its own key and adjustment list.
						mMaps = new HashMap<PortfolioAdjustPositions, List<LastAdjustBean>>();
						JSONObject adjustPostion = data.getJSONObject("portfolioAdjustPositions");
						// Gson reads the fastjson object through its JSON string form.
						PortfolioAdjustPositions adjustPostionBean = new Gson().
								fromJson(adjustPostion.toString(), PortfolioAdjustPositions.class);
						JSONArray lastestAdjusts = data.getJSONArray("latestAdjust");
						List<LastAdjustBean> lastAdjustList = new ArrayList<LastAdjustBean>();
						for (int j = 0; j < lastestAdjusts.size(); j++) {
							JSONObject lastestAdjust = (JSONObject) lastestAdjusts.get(j);
							LastAdjustBean lastAdjustBean = new Gson().fromJson(lastestAdjust.toString(), LastAdjustBean.class);
							lastAdjustList.add(lastAdjustBean);
						}
						mMaps.put(adjustPostionBean, lastAdjustList);
						mList.add(mMaps);
					}
					// The adapter is only created or notified when the last map built holds an
					// entry.
					if(mMaps != null && mMaps.size()>0) {
						setAdapter();
					}
					// The current page number goes to the helper with the success flag, e.g. true
					// and 2 after the second load-more.
					mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
				} else {
					showToast(json.getString("message"));
					mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
					// 这一页没有载入，页码退回，下次加载更多还请求它
					if (pageIndex > 0) pageIndex--;
				}
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
			mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
			// Same rollback as a server failure: if load-more moved to page 3 and parsing fails,
			// pageIndex returns to 2 so the next load-more asks for page 3 again.
			if (pageIndex > 0) pageIndex--;
		}
	}
	
	/**
	 * The first call binds a new adapter to mList; later calls only notify, because the adapter
	 * already holds that same list.
	 */
	public void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new DetailTransferPositionAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Both callbacks wait 500 ms through a Handler on the current thread's looper before changing
	 * pageIndex and sending the request.
	 */
	@SuppressLint("HandlerLeak")
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Reset before requesting so the response handler sees 0 and clears the list.
					pageIndex = 0;
					adjustHistoryDetail();
				}
			}.sendEmptyMessageDelayed(0, 500);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex++;
					adjustHistoryDetail();
				}
			}.sendEmptyMessageDelayed(0, 500);
		}
	}
}
