/*
 * Shows the user's recharge history as a list grouped by month with a pinned header, loaded one
 * page at a time. initView sets up the pull-to-refresh helper and the empty list, then
 * accountRecord sends a paged request tagged 117. onHttpReqConnSuccess adds the parsed AccountBean
 * rows, and initRecordData works out each month's label and starting row, which setListAdapter
 * hands to AccountListAdapter. The pageIndex field is shared by the request builder, the response
 * handler and the refresh listener: pull-down resets it to 0, load-more raises it, and a failed
 * load-more lowers it again so the same page is asked for next time.
 */
package com.elsavel.alreadyknow.ui.main.home.mine.account;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.home.account.AccountBean;
import com.elsavel.alreadyknow.ui.main.home.mine.account.adapter.AccountListAdapter;
import com.elsavel.alreadyknow.util.DateUtils;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PinnedHeaderListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能 充值记录
 */
public class ReChargeRecordActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.record_refresh_view)
	private PullToRefreshLayout mPullToRefreshLayout;
	@ViewInject(R.id.record_pinnedHeaderListView)
	private PinnedHeaderListView mListView;
	
	private PullToRefreshUtils mPullToRefreshUtils;
	
	/**
	 * Holds every page received since the last successful page 0 reply, in the order the server
	 * sent them; the adapter is given this same list object.
	 */
	private List<AccountBean> accountList;
	private AccountListAdapter mAccountListAdapter;
	/**
	 * Zero-based page that the next request asks for; a successful reply for page 0 replaces the
	 * list instead of adding to it.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Parallel to mPositions: mSections.get(k) is the month label of the group that starts at row
	 * mPositions.get(k). Both are rebuilt as new lists on every successful reply.
	 */
	private List<String> mSections;
	private List<Integer> mPositions;
	
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_consumer_record);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.personal_acount_recharge_record));
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		accountList = new ArrayList<AccountBean>();
		accountRecord();
		showLoadingDialog(); //显示加载正在加载图标
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		//上拉下拦监听
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	/************************************业务逻辑方法begin*************************************/
	/**
	 * @功能 充值记录
	 */
	private void accountRecord() {
		// Stays empty if building the JSON throws, and the request is then still sent with this
		// empty body.
		String params = "";
		
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		
		try {
			// Asks for RECHARGE records only; pageIndex and pageSize pick the page.
			child.put("type", "RECHARGE");
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);
			
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(this));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// 117 is the request code that onHttpReqConnSuccess switches on to recognise this reply.
		httpSingleRequest("https://app.backend.example/EarlySee-app/account/accountRecord", true, params, this, 117);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		JSONObject json;
		try {
			json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 117:
				if(json.getBoolean("success")){
					// A page 0 reply comes from the first load or from a pull-down refresh, so the
					// old rows are dropped before the new ones are added.
					if(pageIndex == 0){
						accountList.clear();
					}
					JSONArray datas = json.getJSONArray("data");
					for(int i=0;i<datas.size();i++){
						JSONObject data = (JSONObject) datas.get(i);
						// Each array element is turned back into a JSON string and mapped onto
						// AccountBean by Gson.
						AccountBean accountBean = new Gson().fromJson(data.toString(), AccountBean.class);
						accountList.add(accountBean);
					}
					if(accountList!=null){ // 没有记录时也刷新列表
						initRecordData();
					}
					mPullToRefreshUtils.pullToRefreshFinish(true,pageIndex);
				}else{
					showToast(json.getString("message"));
					mPullToRefreshUtils.pullToRefreshFinish(false,pageIndex);
					if(pageIndex > 0) pageIndex--; // 加载更多失败，下次仍加载这一页
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			// A reply that cannot be parsed is handled like a server error: the refresh view
			// closes as failed and a load-more page is rolled back.
			e.printStackTrace();
			showToast(R.string.net_dataerror);
			mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
			if(pageIndex > 0) pageIndex--;
		}
	}
	
	/**
	 * Assumes that rows of one month come one after another; a month that turns up again after a
	 * different month becomes a second group. With months A, A, B, the first loop adds A at i=1 (A
	 * differs from B) and B at the last row, giving sections [A, B]. The second loop starts from 0
	 * and adds 2, where B begins, giving positions [0, 2]. Labels are added when a group ends and
	 * positions when the next group begins, both in list order, so the two lists line up by index.
	 * An empty list leaves sections empty and positions [0].
	 */
	public void initRecordData() {
		// 加载数据
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		
		for(int i = 0; i < accountList.size(); i++){
			
			AccountBean firstBean = accountList.get(i);
			if(i < accountList.size() - 1){
				AccountBean secondBean = accountList.get(i+1);
				
				if(!DateUtils.getDateMonth(firstBean.getTradeTime()).equals(DateUtils.getDateMonth(secondBean.getTradeTime()))){
					mSections.add(DateUtils.getDateMonth(firstBean.getTradeTime()));
				}
			}else{
				mSections.add(DateUtils.getDateMonth(firstBean.getTradeTime()));
			}
		}
		mPositions.add(0);

		for (int i = 0; i < accountList.size(); i++) {
			AccountBean firstBean = accountList.get(i);
			if(i < accountList.size() - 1){
				AccountBean secondBean = accountList.get(i+1);
				
				if(!DateUtils.getDateMonth(firstBean.getTradeTime()).equals(DateUtils.getDateMonth(secondBean.getTradeTime()))){
					mPositions.add(i+1);
				}
			}		
		}
		
		setListAdapter();

	}
	
	/**
	 * Creates the adapter on the first reply and afterwards only passes in the new lists, because
	 * initRecordData makes new section and position lists each time. The adapter is also set as
	 * the scroll listener so that it can drive the pinned header.
	 */
	public void setListAdapter() {
		if (mAccountListAdapter == null) {
			mAccountListAdapter = new AccountListAdapter(this,accountList,mSections, mPositions);
			mListView.setAdapter(mAccountListAdapter);
			mListView.setOnScrollListener(mAccountListAdapter);
			mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
					R.layout.activity_personal_account_head, mListView, false));
		} else {
			mAccountListAdapter.notifyAllDataSetChanged(accountList,mSections, mPositions);
		}
	}
	/************************************业务逻辑方法end*************************************/
	
	/**
	 * 加载更多和刷新监听类
	 */
	@SuppressLint("HandlerLeak")
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Runs one second after the pull; going back to page 0 makes the success
					// handler clear the list.
					pageIndex = 0;
					accountRecord();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Asks for the next page; if that request fails, onHttpReqConnSuccess lowers
					// pageIndex again.
					pageIndex += 1;
					accountRecord();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			// The back area in the header closes the screen the same way the system back key does.
			onBackPressed();
			break;

		default:
			break;
		}	
	}
}
