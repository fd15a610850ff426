/*
 * Screen for records requested with type WITHDRAW, using the same paged request body and reply tag
 * as the other record screens. initView sends page 0. onHttpReqConnSuccess reads the reply's
 * success flag and either reports success with the page number to PullToRefreshUtils, or shows the
 * server's message and reports failure. Pull-to-refresh and load-more change pageIndex after a
 * one-second delay and send the request again.
 */
package com.elsavel.alreadyknow.ui.main.home.mine.account;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PinnedHeaderListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

public class CrashingRecordActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.live_pinnedHeaderListView)
	private PinnedHeaderListView mListView;
    @ViewInject(R.id.record_refresh_view)
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullToRefreshUtils mPullToRefreshUtils;
    /**
     * The zero-based page for the next request. Refresh sets it to 0 and load-more adds one before
     * the request is sent.
     */
    private int pageIndex=0;
    private int pageSize=10;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_consumer_record);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.personal_acount_crash_record));
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		
		// Sends the page-0 request as soon as the view is set up, and the reply is handled in
		// onHttpReqConnSuccess.
		accountRecord();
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
			// Restricts the query to WITHDRAW records, with the page fields nested under params
			// and the token placed at the top level.
			child.put("type", "WITHDRAW");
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
		// The value 117 marks this request, and onHttpReqConnSuccess acts only on replies tagged
		// with that same value.
		httpSingleRequest(url, true, params, this,
				117);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// An unparsable body throws JSONException, which the catch below turns into a toast
			// and a failed finish.
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 117:
				if (json.getBoolean("success")) {
					// On success, only the outcome and the current page are passed to
					// PullToRefreshUtils.
					mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
				}
				else {
					showToast(json.getString("message"));
					mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
				}
			    break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
			// A parse failure is reported to PullToRefreshUtils with the same page as an ordinary
			// failure.
			mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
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
	          new Handler() {
	              @Override
	              public void handleMessage(Message msg) {
	                  // Runs 1000 ms after the pull and asks for the first page again.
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
	                  // Raises the page when this Handler fires, 1000 ms after the load-more
	                  // gesture, and then requests that page.
	                  pageIndex ++;
	                  accountRecord();
	              }
	          }.sendEmptyMessageDelayed(0, 1000);
	      }
    }
}
