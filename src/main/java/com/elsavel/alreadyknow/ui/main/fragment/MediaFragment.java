/*
 * Shows a paged list of self-media items with pull-to-refresh and load-more, plus header buttons
 * for search and, for some login states, publishing. getMediaInfos posts pageIndex, pageSize and
 * the stored token as JSON under request code 65. onHttpReqConnSuccess fills mediaList in place,
 * clearing it for page 0. setListViewAdapter then creates the adapter once and only notifies it
 * afterwards. The refresh listener resets or advances pageIndex before requesting again, and a
 * failed page load steps it back.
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
import com.elsavel.alreadyknow.KnowApplication;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseFragment;
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.choice.SearchActivity;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.MediaListViewAdapter;
import com.elsavel.alreadyknow.ui.main.media.MediaReleaseActivity;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PullListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Sent to DetailAcivity as the "TAG" extra, so the detail screen receives "MEDIAINFO" for
	 * items opened here.
	 */
	private static String TAG = "MEDIAINFO";
	private View mRootView;

	@ViewInject(R.id.head_right_image)
	private ImageView rightImage; // 头部右边的按钮
	@ViewInject(R.id.layout_head_right)
	private View rightView;// 发布自媒体

	@ViewInject(R.id.head_right_image_two)
	private ImageView rightTwoImage; // 搜索
	@ViewInject(R.id.layout_head_right_two)
	private View rightTwoView;

	@ViewInject(R.id.head_text)
	private TextView headText;

	@ViewInject(R.id.media_listview)
	private PullListView mListView;

	private List<MediaBean> mediaList;// 数据Bean

	private MediaListViewAdapter mMediaListViewAdapter;

	@ViewInject(R.id.media_refresh_view)
	private PullToRefreshLayout mPullToRefreshLayout;

	private PullToRefreshUtils mPullToRefreshUtils;
	private int pageIndex = 0, pageSize = 10;

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_media, container,
					false);
		}
		return mRootView;
	}

	@Override
	public void initView() {
		rightTwoView.setVisibility(View.VISIBLE);// 搜索
		headText.setText(getResources().getString(R.string.main_bottom_own_media));
		//用户是否登录
		if (KnowApplication.isLogin == 3) {
			//如果以登录，那么可以发布自媒体
			rightImage.setVisibility(View.VISIBLE);
			// The publish button is only shown when KnowApplication.isLogin equals 3; otherwise
			// rightImage keeps the visibility set by its layout.
			rightImage.setImageDrawable(getResources().getDrawable(
					R.drawable.comb_add));
		}

		// The list and refresh helper must exist before a reply arrives, because
		// onHttpReqConnSuccess fills the list and finishes the refresh through them.
		mediaList = new ArrayList<MediaBean>();
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		// 获取自媒体数据列表
		getMediaInfos();
		// 滚动框
		showLoadingDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//获取自媒体数据列表
		pageIndex = 0;
		// Each resume reloads from page 0 with the loading dialog, so the reply replaces the list
		// rather than appending.
		getMediaInfos();
		showLoadingDialog();

	}

	@Override
	public void setListener() {
		rightView.setOnClickListener(this);// 发布自媒体
		rightTwoView.setOnClickListener(this); // 搜索自媒体
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}

	// 获取自媒体数据列表
	private void getMediaInfos() {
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
		// The code 65 comes back as what, and onHttpReqConnSuccess uses it to pick the parsing
		// branch.
		httpSingleRequest("https://app.example/EarlySee-app/mediainfo/getMediaInfos", true, params, this,
				65);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 65:
				if (json.getBoolean("success")) {
					// Page 0 drops old rows; any later page appends its items after the existing
					// ones.
					if (pageIndex == 0) {
						mediaList.clear();
					}
					JSONArray dataArray = json.getJSONArray("data");// 转化为数组
					for (int i = 0; i < dataArray.size(); i++) {
						JSONObject data = (JSONObject) dataArray.get(i);
						MediaBean bean = new Gson().fromJson(data.toString(),
								MediaBean.class);
						mediaList.add(bean);
					}

					// Since && binds tighter than ||, this reads as "list non-empty, or adapter
					// exists". An empty first load skips the adapter, but once one exists even an
					// empty reply refreshes it.
					if (mediaList != null && mediaList.size() > 0 || mMediaListViewAdapter != null) {
						setListViewAdapter();
					}

					mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
				} else {
					showToast(json.getString("message"));
					// A failed load-more steps pageIndex back so the next pull retries the same
					// page; page 0 stays at 0.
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

	public void setListViewAdapter() {
		// mediaList is only cleared and appended, never replaced, so after the first call the
		// existing adapter just needs notifyDataSetChanged.
		if (mMediaListViewAdapter == null) {
			mMediaListViewAdapter = new MediaListViewAdapter(getActivity(),
					mediaList);
			mListView.setAdapter(mMediaListViewAdapter);
		
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			    @Override  
			    public void onItemClick(AdapterView<?> viewAdapter, View v, int position, long arg3) {
			        // The clicked row's position is used as a direct index into mediaList to pick
			        // the bean passed to the detail screen.
			        MediaBean bean = mediaList.get(position);
					Intent intent = new Intent(
							getActivity(),
							DetailAcivity.class);
					intent.putExtra("TAG", TAG);
					intent.putExtra("bean", bean);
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
		// The plus button opens the publish screen; the second button opens search.
		case R.id.layout_head_right:// 发布自媒体
			startActivity(new Intent(getActivity(), MediaReleaseActivity.class));
			break;
		case R.id.layout_head_right_two:// 搜索自媒体
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		default:
			break;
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

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// After the 500 ms Handler delay, refresh restarts at page 0, so the reply
					// replaces the list.
					pageIndex = 0;
					getMediaInfos();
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
					getMediaInfos();
				}
			}.sendEmptyMessageDelayed(0, 500);
		}
	}


}
