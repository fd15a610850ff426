/*
 * Lists the portfolios owned by the signed-in user, with pull-to-refresh and load-more paging.
 * portfolios posts an owner filter built from the user id, along with the page fields, tagged 83.
 * onHttpReqConnSuccess turns each returned row into a CombBean in mList and refreshes the list.
 * Tapping a row opens CombDetailActivity with its id and attention flag. The header add button
 * opens CreateFirstActivity.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.KnowApplication;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.comb.CombBean;
import com.elsavel.alreadyknow.ui.main.comb.CombDetailActivity;
import com.elsavel.alreadyknow.ui.main.comb.CreateFirstActivity;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.AllCombListViewAdapter;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PullListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的组合界面
 */
public class PersonalCombActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Passed to AllCombListViewAdapter as its last argument.
	 */
	private static final String TAG = "PersonalCombActivity";
	
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.layout_head_right)
	private View rightView;
	@ViewInject(R.id.head_right_image)
	private ImageView rightImage;

	@ViewInject(R.id.listView_personal_comb)
	private PullListView mListView;
	@ViewInject(R.id.layout_personal_comb)
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullToRefreshUtils mPullToRefreshUtils;
	private AllCombListViewAdapter mListViewAdapter;

	private List<CombBean> mList;

	/**
	 * Zero-based page: page 0 replaces mList and higher pages append; failures step it back so the
	 * next pull retries the same page.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;

	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_comb);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		// The add button is made visible only when isLogin equals 3.
		if (KnowApplication.isLogin == 3) {
			rightView.setVisibility(View.VISIBLE);
			rightImage.setImageDrawable(getResources().getDrawable(
					R.drawable.comb_add));
		}
		headText.setText(getResources().getString(R.string.personal_my_comb));

		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		mList = new ArrayList<CombBean>();
		
		portfolios();
		showLoadingDialog();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	// 下拉刷新和加载更多的监听事件
	@SuppressLint("HandlerLeak")
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 最新数据 下拉刷新
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					portfolios();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		// 加载更多的数据 上拉加载
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Advanced before the request; onHttpReqConnSuccess decrements it if the load
					// fails.
					pageIndex += 1;
					portfolios();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/*
	 * 获取组合列表接口
	 */
	private void portfolios() {
		String url = "https://app.service.example/EarlySee-app/portfolio/portfolios";
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// Restricts the list to this user's portfolios, e.g. user id 42 gives "owner:42".
			child.put("type", "owner:"+TokenUtils.getUserId(this));
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);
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
		// Tag 83 is matched in onHttpReqConnSuccess.
		httpSingleRequest(url, true, params, this, 83);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 83:
				if (json.getBoolean("success")) {
					JSONArray data = json.getJSONArray("data");
					// Clearing only on page 0 lets load-more append while a refresh replaces.
					if (pageIndex == 0) {
						mList.clear();
					}
					for (int i = 0; i < data.size(); i++) {
						JSONObject object = (JSONObject)data.get(i);
						CombBean bean = new Gson().fromJson(object.toString(),
								CombBean.class);
						mList.add(bean);
					}
					if (mList != null || mList.size() > 0) {
						setListViewAdapter();
					}
					mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
				} else {
					showToast(json.getString("message"));
					mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
					if (pageIndex > 0) pageIndex--; // 加载更多失败，下次仍加载这一页
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
			mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
			// Only the list request is sent from this screen, so any parse failure steps back a
			// load-more page.
			if (pageIndex > 0) pageIndex--;
		}
	}

	public void setListViewAdapter() {
		// Built once with mList; later loads fill that same list in place and only notify the
		// adapter.
		if (mListViewAdapter == null) {
			mListViewAdapter = new AllCombListViewAdapter(
					PersonalCombActivity.this, mList, true,
					TAG);
			mListView.setAdapter(mListViewAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					CombBean bean = mList.get(position);
					Intent intent = new Intent(PersonalCombActivity.this,
							CombDetailActivity.class);
					// The detail screen receives the portfolio id and its attention flag as
					// extras.
					intent.putExtra("id", bean.getId());
					intent.putExtra("attention", bean.getIsAttention());
					startActivity(intent);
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

		case R.id.layout_head_right:
			// Opens the portfolio-creation flow; the click listener is attached regardless of
			// whether the button is visible.
			startActivity(new Intent(PersonalCombActivity.this,
					CreateFirstActivity.class));
			break;

		}
	}
}
