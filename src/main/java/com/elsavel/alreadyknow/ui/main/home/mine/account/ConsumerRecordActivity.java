/*
 * Lists the user's PURCHASE records grouped into month sections under a pinned header, fetched ten
 * at a time. initView sends page 0. onHttpReqConnSuccess parses each reply into accountList, then
 * initRecordData derives the month titles and their start positions, and setListAdapter either
 * creates the adapter or passes it the new data. The pull-to-refresh listener sets pageIndex to 0
 * or increments it after a one-second delay and then requests again. A reply for page 0 replaces
 * the list and any later page extends it.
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

public class ConsumerRecordActivity extends BaseActivity implements View.OnClickListener {
	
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
	 * Holds the records gathered since the last page-0 reply, kept in server order. Because months
	 * are detected only between neighbouring records, one month split by another produces two
	 * sections.
	 */
	private List<AccountBean> accountList;
    /**
     * The zero-based page for the next request. Refresh sets it to 0, load-more raises it by one,
     * and a failed reply for a page above 0 lowers it again.
     */
    private int pageIndex=0;
    private int pageSize=10;
    
    /**
     * Parallel lists that give each month's title and the index in accountList where that month
     * starts. They are recomputed in full on every successful reply.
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
		headText.setText(getResources().getString(R.string.personal_acount_record));
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		
		accountList = new ArrayList<AccountBean>();
		// The reply to this first request is handled in onHttpReqConnSuccess, and the loading
		// dialog is shown after the call returns.
		accountRecord();
        showLoadingDialog();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}
	
	private void accountRecord() {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// Only PURCHASE records are asked for. The page fields sit under params, and the token
			// is sent at the top level of the body.
			child.put("type", "PURCHASE");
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
		// The value 117 is the tag that onHttpReqConnSuccess switches on to recognise this reply.
		httpSingleRequest(url, true, params, this,
				117);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// Text that fastjson cannot parse raises JSONException, and the catch below reports it
			// as a failed page.
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 117:
				if (json.getBoolean("success")) {
					// When pageIndex is 0 the list starts over. Otherwise the reply's records are
					// added after the ones already held, so three pages of 10 give 30 rows.
					if (pageIndex == 0) {
						accountList.clear();
					}
					JSONArray datas = json.getJSONArray("data");
					for (int i = 0; i < datas.size(); i++) {
						JSONObject data = (JSONObject) datas.get(i);
						// Gson reads each element's JSON text into an AccountBean.
						AccountBean accountBean = new Gson().fromJson(data.toString(), AccountBean.class);
						accountList.add(accountBean);
					}
					
					// Month sections are recomputed and the adapter told even for an empty list, so
					// a refresh that returns none empties the list.
					if (accountList != null) {
						initRecordData();
					}
					// Tells PullToRefreshUtils that the load succeeded and which page it was for.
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
        mSections = new ArrayList<String>();
        mPositions = new ArrayList<Integer>();
        // Adds the month of record i when the next record's month differs, and always adds the
        // month of the last record. For example, months X, Y, Y yield X at 0 and Y at 2, giving
        // sections [X, Y].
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

        mPositions.add(0);
        // Records the index just after each month change. For X, Y, Y this adds 1, and together
        // with the leading 0 it gives positions [0, 1].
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
        // The adapter is created and wired to the list, its scroll events and the pinned header on
        // the first reply only. Each later reply goes through notifyAllDataSetChanged with the
        // fresh lists.
        if (mAccountListAdapter == null) {
            mAccountListAdapter = new AccountListAdapter(ConsumerRecordActivity.this, accountList, mSections, mPositions);
            mListView.setAdapter(mAccountListAdapter);
            mListView.setOnScrollListener(mAccountListAdapter);
            // The header layout is inflated against the list for its layout parameters without
            // being attached to it.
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
	          // Bound to the looper of the thread calling onRefresh, this Handler fires once 1000
	          // ms later, and only then are the page reset and the request sent.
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
	                  // Moves to the next page before asking for it, and a failed reply moves it
	                  // back.
	                  pageIndex ++;
	                  accountRecord();
	              }
	          }.sendEmptyMessageDelayed(0, 1000);
	      }
    }
}
