/*
 * Shows a portfolio's historical net values as a paged pull-to-refresh list. initView requests
 * page 0 with the id from the intent. onHttpReqConnSuccess turns each data item into a
 * HistoryBean, stamps it with the response-wide maxValue, and adds it to historyList, which the
 * adapter shows directly. pageIndex is shared between the delayed refresh and load-more callbacks
 * and the response handler, which clears the list on page 0 and rolls the page back when a load
 * fails.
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
import com.elsavel.alreadyknow.bean.comb.HistoryBean;
import com.elsavel.alreadyknow.ui.main.comb.adapter.HistoryNetWorthAdapter;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PullListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史净值页面
 */
public class HistoryNetWorthActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.listView_history_networth)
	private PullListView mListView;
	private HistoryNetWorthAdapter mAdapter;

	@ViewInject(R.id.history_networth_refresh_view)
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Same list object the adapter displays; it is cleared and filled in place, never replaced.
	 */
	private List<HistoryBean> historyList;
	// 翻页数及每页数据
	private int pageIndex = 0;
	private int pageSize = 10;
	private PullToRefreshUtils mPullToRefreshUtils;

	@Override
	public void setView() {
		setContentView(R.layout.activity_history_networth);
	}

	@Override
	public void initView() {
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);

		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(
				R.string.comb_detail_history_networth));
		historyList = new ArrayList<HistoryBean>();
		// The reply is handled in onHttpReqConnSuccess under request code 87.
		valueHistory();
		showLoadingDialog();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	// 历史净值
	private void valueHistory() {
		// If building the JSON throws, the request goes out with this empty string.
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			child.put("id", getIntent().getStringExtra("id"));
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(HistoryNetWorthActivity.this));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpSingleRequest("https://api.example/EarlySee-app/portfolio/valueHistory", true, params, this,
				87);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 87:
				if (json.getBoolean("success")) {
					// Page 0 replaces the rows; any later page appends to them.
					if(pageIndex == 0) {
						historyList.clear();
					}
					JSONArray datas = json.getJSONArray("data");
					for (int i = 0; i < datas.size(); i++) {
						JSONObject data = (JSONObject) datas.get(i);
						HistoryBean bean = new Gson().fromJson(data.toString(),
								HistoryBean.class);
						// maxValue is read from the top level of the response, not from the item,
						// so every bean of a page gets the same number.
						bean.setMaxValue(json.getDoubleValue("maxValue"));
						historyList.add(bean);
					}
					if (historyList != null || historyList.size() > 0) {
						setAdapter();
					}
					// Tells the helper the load ended, passing the page, e.g. true and 0 after a
					// pull-refresh.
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
			// A parse failure rolls the page back the same way as a server refusal.
			if (pageIndex > 0) pageIndex--;
		}
	}

	/**
	 * The first call creates the adapter over historyList; afterwards a notify is enough since the
	 * adapter shares the list.
	 */
	public void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new HistoryNetWorthAdapter(this, historyList);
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
	 * Both callbacks wait 1000 ms through a Handler before touching pageIndex and requesting
	 * again.
	 */
	@SuppressLint("HandlerLeak")
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					valueHistory();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex++;
					valueHistory();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
