/*
 * Shows the user's account records of the types RECHARGE, WITHDRAW and PURCHASE as a list split
 * into month sections under a pinned header, loaded one page at a time. initView creates the empty
 * list and sends the first request. Each reply arrives in onHttpReqConnSuccess, which parses the
 * records into accountList, regroups them by month in initRecordData and hands the list, section
 * titles and start positions to the adapter through setListAdapter. Pull-to-refresh sets pageIndex
 * to 0 and load-more raises it, each after a one-second delay, before sending accountRecord again.
 * pageIndex is the state shared by both paths and decides whether a reply replaces the list or
 * extends it.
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

public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.record_pinnedHeaderListView)
	private PinnedHeaderListView mListView;
    @ViewInject(R.id.record_refresh_view)
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullToRefreshUtils mPullToRefreshUtils;
	
	private AccountListAdapter mAccountListAdapter;
	/**
	 * Every record received since the last first-page reply, in the order the server sent them.
	 * Sections come only from comparing neighbouring records, so records of one month that are not
	 * adjacent produce more than one section for that month.
	 */
	private List<AccountBean> accountList;
    /**
     * The zero-based page that the next accountRecord call asks for. The value 0 also tells the
     * reply handler to replace the list rather than append to it.
     */
    private int pageIndex=0;
    private int pageSize=10;
    
    /**
     * Section titles and, at the same index, the position in accountList where each section
     * begins. initRecordData rebuilds both from scratch after each successful reply.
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
		headText.setText(getResources().getString(R.string.personal_acount_detail));
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		
		accountList = new ArrayList<AccountBean>();
		// The request goes out before the loading dialog is shown, and its reply is handled in
		// onHttpReqConnSuccess.
		accountRecord();
		showLoadingDialog();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}
	
	private void accountRecord(){
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// Asks for all three record types in one call, paged by pageIndex and pageSize. These
			// values are nested under params, and the request body is the JSON text of parent.
			child.put("type", "RECHARGE,WITHDRAW,PURCHASE");
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum","");
			parent.put("token",TokenUtils.getToken(this));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		String url = "https://app.stocknews.example/EarlySee-app/account/accountRecord";
		// The value 117 tags this request. onHttpReqConnSuccess acts only on a reply whose what
		// equals 117 and ignores any other.
		httpSingleRequest(url, true, params, this,
				117);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// A body that fastjson cannot parse throws JSONException, and the catch below treats
			// it like a failed load.
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 117:
				if (json.getBoolean("success")) {
					// Only a first-page reply empties the list, and every later page is appended.
					// For example, after pages 0 and 1 of 10 records each, page 2 of 10 brings the
					// list to 30 entries.
					if (pageIndex == 0) {
						accountList.clear();
					}
					JSONArray datas = json.getJSONArray("data");
					for (int i = 0; i < datas.size(); i++) {
						JSONObject data = (JSONObject) datas.get(i);
						// Each record object is turned back into JSON text and read into an
						// AccountBean with Gson.
						AccountBean accountBean = new Gson().fromJson(data.toString(), AccountBean.class);
						accountList.add(accountBean);
					}
					
					// Sections are rebuilt and the adapter told even when no record is held, so a
					// refresh that returns none empties the list.
					if (accountList != null) {
						initRecordData();
					}
					
					// Passes the success outcome and the requested page number to
					// PullToRefreshUtils, which was built around the pull-to-refresh layout in
					// initView.
					mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
				}
				else {
					showToast(json.getString("message"));
					mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
					if (pageIndex > 0) pageIndex--; // a failed load-more asks for the same page next time
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
			mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
			if (pageIndex > 0) pageIndex--;
		}
	}

    // Groups the records by month: one section title per month and the list position where each section starts
    public void initRecordData() {
        // Both lists are replaced with new objects rather than cleared, and the new lists are what
        // the adapter receives.
        mSections = new ArrayList<String>();
        mPositions = new ArrayList<Integer>();
        // A month title is added at each index whose month differs from the next record's month,
        // and once more for the last record. For months A, A, B this adds nothing at 0, A at 1 and
        // B at 2, giving sections [A, B].
        for (int i = 0, len = accountList.size(); i < len; i++) {
            AccountBean firstBean = accountList.get(i);
            if (i < accountList.size()-1) {
                AccountBean secondBean = accountList.get(i+1);
                if (!DateUtils.getDateMonth(firstBean.getTradeTime()).equals(DateUtils.getDateMonth(secondBean.getTradeTime()))) {
                    mSections.add(DateUtils.getDateMonth(firstBean.getTradeTime()));
                }
            }else{
               mSections.add(DateUtils.getDateMonth(firstBean.getTradeTime()));
            }
        }

        // The first section always starts at position 0, and each later one starts just after a
        // month change. With any record held, this keeps mSections and mPositions the same length.
        mPositions.add(0);
        // This uses the same neighbour comparison but records i+1 as the place where the next
        // month begins. For A, A, B it adds 2, so positions [0, 2] line up with sections [A, B].
        for (int i = 0, len = accountList.size(); i < len; i++) {
            AccountBean firstBean = accountList.get(i);
            if (i < accountList.size()-1) {
                AccountBean secondBean = accountList.get(i+1);
                if (!DateUtils.getDateMonth(firstBean.getTradeTime()).equals(DateUtils.getDateMonth(secondBean.getTradeTime()))) {
                    mPositions.add(i+1);
                }
            }
        }
        setListAdapter();
    }
    public void setListAdapter() {
        // The adapter is built only on the first reply and is also registered as the list's scroll
        // listener. Later replies just pass it the new list, sections and positions.
        if (mAccountListAdapter == null) {
            mAccountListAdapter = new AccountListAdapter(AccountDetailActivity.this, accountList, mSections, mPositions);
            mListView.setAdapter(mAccountListAdapter);
            mListView.setOnScrollListener(mAccountListAdapter);
            // The header view gets its layout parameters from the list but is not attached to it
            // (false), and it is handed to PinnedHeaderListView as its pinned header.
            mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.activity_personal_account_head, mListView, false));
        } else {
            mAccountListAdapter.notifyAllDataSetChanged(accountList, mSections, mPositions);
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
	
	@SuppressLint("HandlerLeak")
    public class MyListener implements PullToRefreshLayout.OnRefreshListener{
	      @Override
	      public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	          // This Handler is bound to the looper of the thread that calls onRefresh, and it
	          // runs its body once after 1000 ms. The page is reset only at that moment, not at
	          // the moment of the pull.
	          new Handler() {
	              @Override
	              public void handleMessage(Message msg) {
	                  pageIndex = 0;
	                  accountRecord();
	              }
	          }.sendEmptyMessageDelayed(0, 1000);
	      }
	
	      @Override
	      public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	          new Handler() {
	              @Override
	              public void handleMessage(Message msg) {
	                  // The page is advanced before the request is sent, and the reply handler
	                  // steps it back if that page fails.
	                  pageIndex ++;
	                  accountRecord();
	              }
	          }.sendEmptyMessageDelayed(0, 1000);
	      }
    }
}
