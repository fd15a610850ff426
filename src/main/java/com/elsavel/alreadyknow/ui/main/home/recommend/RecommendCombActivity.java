/*
 * Shows a paged list of one user's portfolios, chosen by the "userId" intent extra, and lets the
 * user follow or unfollow each one or open its detail screen. initView sends the first page
 * request. Every response comes back through onHttpReqConnSuccess, and the request code (83 list,
 * 88 follow, 89 unfollow) picks the branch. mList is the same list object the adapter displays, so
 * each change is followed by notifyDataSetChanged. mPosition stores the row the user last touched,
 * so follow and unfollow responses and results returned from the detail screen update that row.
 */
package com.elsavel.alreadyknow.ui.main.home.recommend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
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
 * 推荐页面更多组合
 */
public class RecommendCombActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "RecommendCombActivity";

	@ViewInject(R.id.head_text)
	private TextView headText;

	@ViewInject(R.id.layout_head_left)
	private View leftView;

	@ViewInject(R.id.layout_personal_comb)
	private PullToRefreshLayout mPullToRefreshLayout;

	@ViewInject(R.id.listView_personal_comb)
	private PullListView mListView;

	// 分页加载
	private int pageIndex = 0;
	/**
	 * Sent as the page size with every list request, so each successful page adds at most this
	 * many rows.
	 */
	private int pageSize = 10;

	private PullToRefreshUtils mPullToRefreshUtils;
	private AllCombListViewAdapter mListViewAdapter;
	private List<CombBean> mList;
	/**
	 * Set by a row click or a follow-button click. Read later by the 88 and 89 responses and by
	 * onActivityResult to find the bean to update.
	 */
	private int mPosition= 0;

	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_comb);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.recommend_more_comb_list));

		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		// Created before the first request so the response handler always has a list to add to.
		// The adapter later wraps this same object.
		mList = new ArrayList<CombBean>();

		portfolios();
		showLoadingDialog();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	/*
	 * 得到组合列表
	 */
	private void portfolios() {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// The filter is "owner:" followed by the user id, which defaults to 0 when the extra
			// is absent. For example, userId 42 gives "owner:42".
			child.put("type", "owner:"+getIntent().getIntExtra("userId", 0));
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(this));
			// If building the JSON throws, params stays "" and the request below is still sent
			// with that empty body.
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Code 83 comes back as the what argument of onHttpReqConnSuccess and selects the list
		// branch there.
		httpSingleRequest("https://app.stocknews.example/EarlySee-app/portfolio/portfolios", true, params,
				RecommendCombActivity.this, 83);
	}

	/*
	 * 关注组合
	 */
	private void saveAttention(String targetId) {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			child.put("targetId", targetId);
			// Follow and unfollow requests both mark the target as a portfolio. The response
			// returns with code 88.
			child.put("productType", "PORTFOLIO");
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(this));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpSingleRequest("https://app.stocknews.example/EarlySee-app/attention/saveAttention", true, params,
				RecommendCombActivity.this, 88);
	}

	/*
	 * 取消关注组合
	 */
	private void removeAttention(String id) {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// Sends the single id under the "ids" key. The response returns with code 89.
			child.put("ids", id);
			child.put("productType", "PORTFOLIO");
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(this));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpSingleRequest("https://app.stocknews.example/EarlySee-app/attention/removeAttention", true, params,
				RecommendCombActivity.this, 89);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);

		try {
			// The response bytes are decoded with the platform default charset before fastjson
			// parses them.
			JSONObject json = JSONObject.parseObject(new String(result));

			switch (what) {

			case 83:

				if (json.getBoolean("success")) {
					JSONArray data = json.getJSONArray("data");
					// Page 0 means a first load or a pull-to-refresh, so old rows are dropped.
					// Later pages are appended, so after pages 0 and 1 (20 rows) page 2 brings the
					// list to 30.
					if (pageIndex == 0) {
						mList.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						JSONObject object = (JSONObject) data.get(i);
						// Each element is turned back into JSON text and mapped to a CombBean by
						// Gson.
						CombBean bean = new Gson().fromJson(object.toString(),
								CombBean.class);
						mList.add(bean);
					}

					if (mList != null || mList.size() > 0) {
						setListViewAdapter();
					}
					mPullToRefreshUtils
							.pullToRefreshFinish(true, pageIndex);
				} else {
					showToast(json.getString("message"));
					mPullToRefreshUtils
							.pullToRefreshFinish(false, pageIndex);
					// For example, if a load-more for page 2 fails, pageIndex goes back to 1, and
					// the next load-more increments it to 2 again.
					if (pageIndex > 0) pageIndex--; // 加载更多失败，下次仍加载这一页
				}

				break;

			case 88:
				
				if (json.getBoolean("success")) {
					
					// The attention count is stored as a string, so it is parsed, incremented and
					// written back. For example, "5" becomes "6" and isAttention becomes "1".
					CombBean combBean = mList.get(mPosition);
					combBean.setIsAttention("1");
					combBean.setAttentionCount(String.valueOf(Integer
							.parseInt(combBean.getAttentionCount())+1));
					mListViewAdapter.notifyDataSetChanged();
				} else {
					showToast(json.getString("message"));
				}
				break;
				
			case 89:
				
				if (json.getBoolean("success")) {
					
					// Mirrors the follow branch: "6" becomes "5" and isAttention becomes "0".
					CombBean combBean = mList.get(mPosition);
					combBean.setIsAttention("0");
					combBean.setAttentionCount(String.valueOf(Integer
							.parseInt(combBean.getAttentionCount())-1));
					mListViewAdapter.notifyDataSetChanged();
				} else {
					showToast(json.getString("message"));
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure for any request code ends the pull state as failed, but only a list
			// request (83) rolls back the page.
			showToast(R.string.net_dataerror);
			mPullToRefreshUtils.pullToRefreshFinish(
					false, pageIndex);
			if (what == 83 && pageIndex > 0) pageIndex--;
		}
	}

	public void setListViewAdapter() {
		// The adapter is built only once, on the first successful list response. Later calls just
		// refresh it, because it already holds mList.
		if (mListViewAdapter == null) {
			mListViewAdapter = new AllCombListViewAdapter(this, mList, true,
					TAG);
			mListView.setAdapter(mListViewAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					// The position is stored before the detail screen opens so onActivityResult
					// can write its result back to this row.
					mPosition= position;
					CombBean bean = mList.get(position);
					
					Intent intent = new Intent(RecommendCombActivity.this,
							CombDetailActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("attention", bean.getIsAttention());
					// Request code 20 is the one onActivityResult checks for.
					startActivityForResult(intent, 20);
				}
			});
			mListViewAdapter
					.setOnAttentionClickListener(new AllCombListViewAdapter.OnAttentionClickListener() {

						@Override
						public void attentionClick(int position) {

							// Nothing happens unless AuthorityUtils.OperatAuthority returns true.
							if (AuthorityUtils.OperatAuthority(RecommendCombActivity.this)) {

								mPosition = position;
								final CombBean combBean = mList.get(position);
								// "0" means not followed, so a follow request is sent at once. Any
								// other value asks for confirmation before unfollowing.
								if (combBean.getIsAttention().equals("0")) {

									saveAttention(combBean.getId());
									
								} else {

									DialogUtils.doubleDialog(RecommendCombActivity.this,
											"是否确定不再关注" +combBean.getName()+"?",
											new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													// removeAttention runs only when the dialog's
													// confirm listener fires.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only when the detail screen returns RESULT_OK for request 20. Its "isAttention"
		// string and "attentionCount" int (0 if absent) replace the values on the row at
		// mPosition.
		if(requestCode == 20 && resultCode == RESULT_OK){
			String isAttention = data.getStringExtra("isAttention");
			int attentionCount = data.getIntExtra("attentionCount", 0);
			
			CombBean combBean = mList.get(mPosition);
			combBean.setIsAttention(isAttention);
			combBean.setAttentionCount(String.valueOf(attentionCount));
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("HandlerLeak")
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					portfolios();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page is advanced before the request. The response handler steps it back
					// if loading fails.
					pageIndex = pageIndex + 1;
					portfolios();

				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
