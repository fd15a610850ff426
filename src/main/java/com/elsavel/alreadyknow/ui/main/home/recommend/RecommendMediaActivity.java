/*
 * Shows a paged list of one user's media articles. The user is chosen by the "userId" intent
 * extra, and an optional "personBean" extra supplies the author name and portrait shown on each
 * item. initView reads both extras and requests page 0. Responses with code 114 fill mediaList,
 * which the adapter shares, and pull-to-refresh or load-more change pageIndex before requesting
 * again. Tapping a row opens DetailAcivity with that item and this screen's TAG.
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
import com.elsavel.alreadyknow.bean.home.person.PersonBean;
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.MediaListViewAdapter;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PullListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页面更多自媒体列表
 */
public class RecommendMediaActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Sent to the detail screen as its "TAG" extra.
	 */
	private static final String TAG = "MEDIAINFO";


	@ViewInject(R.id.head_text)
	private TextView headText;

	@ViewInject(R.id.layout_head_left)
	private View leftView;

	@ViewInject(R.id.listView_recommend_more)
	private PullListView mPullListView;

	@ViewInject(R.id.layout_recommend_more)
	private PullToRefreshLayout mPullToRefreshLayout;

	private MediaListViewAdapter mMediaListViewAdapter;
	private List<MediaBean> mediaList;

	private PullToRefreshUtils mPullToRefreshUtils;


	/**
	 * Null when the extra is absent. Items then keep whatever author and portrait the server sent.
	 */
	private PersonBean personBean = null;// 用户信息
	private int userId = 0;// 用户ID



	// 分页加载
	private int pageIndex = 0;
	private int pageSize = 10;

	@Override
	public void setView() {
		setContentView(R.layout.activity_recommend_more);
	}

	@Override
	public void initView() {
		// Defaults to 0 when the extra is missing.
		userId=getIntent().getIntExtra("userId", 0);
		personBean=(PersonBean) getIntent().getSerializableExtra("personBean");
		/*
		 * 头部布局
		 */
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources()
				.getString(R.string.recommend_more_media_list));

		mediaList = new ArrayList<MediaBean>();

		mPullToRefreshUtils = new PullToRefreshUtils(
				mPullToRefreshLayout);

		// 请求数据
		getMyMediaInfoList();
		showLoadingDialog();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	/**
	 * 获得某个用户的自媒体列表
	 */
	private void getMyMediaInfoList() {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// The user id is sent as a string, while the page fields are sent as numbers.
			child.put("userId", String.valueOf(userId));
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
		// Code 114 is the only request code this screen's response handler matches.
		httpSingleRequest("https://app.stocknews.example/EarlySee-app/user/getMyMediaInfoList", true, params,
				RecommendMediaActivity.this,
				114);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);

		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			// Success is checked before the request code. A failed response rolls back the page no
			// matter which request it answers.
			if (json.getBoolean("success")) {

				switch (what) {
				case 114:

					// Page 0 replaces the list. Later pages append, so pages 0 and 1 give up to 20
					// items.
					if (pageIndex == 0) {
						mediaList.clear();
					}
					JSONArray dataArray = json.getJSONArray("data");
					for (int i = 0; i < dataArray.size(); i++) {
						JSONObject data = (JSONObject) dataArray.get(i);
						MediaBean bean = new Gson().fromJson(data.toString(),
								MediaBean.class);
						if (personBean != null) { // 高手详情还没回来时没有传来
							// Each item's author and portrait are overwritten with the passed-in
							// user's nickname and portrait.
							bean.setAuth(personBean.getNickName());
							bean.setUserPortrait(personBean.getPortrait());
						}
						mediaList.add(bean);
					}

					if (mediaList != null) { // 没有文章时也刷新列表
						setListViewAdapter();
					}
					mPullToRefreshUtils
							.pullToRefreshFinish(true, pageIndex);

					break;
				}
			} else {
				showToast(json.getString("message"));
				mPullToRefreshUtils
						.pullToRefreshFinish(false, pageIndex);
				if (pageIndex > 0) pageIndex--; // 加载更多失败，下次仍加载这一页
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
			mPullToRefreshUtils
					.pullToRefreshFinish(false, pageIndex);
			// A response that is not valid JSON also rolls back a load-more, so a failed page 3 is
			// requested again as page 3 next time.
			if (pageIndex > 0) pageIndex--;
		}
	}

	public void setListViewAdapter() {
		if (mMediaListViewAdapter == null) {
			// Built once on the first successful response. Later calls only refresh it, because it
			// wraps mediaList itself.
			mMediaListViewAdapter = new MediaListViewAdapter(this, mediaList);
			mPullListView.setAdapter(mMediaListViewAdapter);

			mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					Intent intent = new Intent(RecommendMediaActivity.this,
							DetailAcivity.class);
					intent.putExtra("TAG", TAG);
					// Passes the MediaBean at the tapped position as the extra itself.
					intent.putExtra("bean",
							mediaList.get(position));
					startActivity(intent);
				}
			});
		} else {
			mMediaListViewAdapter.notifyDataSetChanged();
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
	public class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					getMyMediaInfoList();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Advances the page before requesting. The response handler steps it back if
					// loading fails.
					pageIndex = pageIndex + 1;
					getMyMediaInfoList();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

}
