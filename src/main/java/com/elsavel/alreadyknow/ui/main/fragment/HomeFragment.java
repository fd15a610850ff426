/*
 * Builds the home screen: an auto-advancing advertisement pager with indicator dots, a vertical
 * headline pager, a grid of recommended users, a list of combinations, and a header that fades in
 * as the page scrolls. Each section is filled by a JSON request built the same way and sent
 * through httpSingleRequest with a numeric tag. onHttpReqConnSuccess routes each response by that
 * tag into the shared lists, then creates or refreshes the matching adapter. A background thread
 * posts to a handler every five seconds to advance both pagers; it stops in onDestroyView and
 * restarts in onResume. Follow and unfollow actions store the touched row in mPosition before
 * sending, and the response or a detail screen's result then updates that row in place.
 */
package com.elsavel.alreadyknow.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseFragment;
import com.elsavel.alreadyknow.bean.comb.CombBean;
import com.elsavel.alreadyknow.bean.home.AdvertisementBean;
import com.elsavel.alreadyknow.bean.home.RecommendBean;
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.choice.SearchActivity;
import com.elsavel.alreadyknow.ui.main.comb.CombDetailActivity;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.AllCombListViewAdapter;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.HomeGridViewAdapter;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.HomeVerticalViewPagerAdapter;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.HomeViewPagerAdapter;
import com.elsavel.alreadyknow.ui.main.home.PersonalInfoActivity;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;
import com.elsavel.alreadyknow.util.AuthorityUtils;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;
import com.elsavel.alreadyknow.widget.listview.MyGridView;
import com.elsavel.alreadyknow.widget.listview.MyListView;
import com.elsavel.alreadyknow.widget.scrollview.MyScrollView;
import com.elsavel.alreadyknow.widget.viewpager.VerticalViewPager;
import com.elsavel.alreadyknow.widget.viewpager.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** 首页 */
public class HomeFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Inflated once and reused across view re-creation; onDestroyView detaches it from its parent
	 * so setView can hand it to a new container.
	 */
	private View mRootView;
	/**
	 * Index of the lit dot in mPoints, always reduced modulo the ad count so it stays inside the
	 * dot range.
	 */
	private int previousSelectPosition = 0;

	@ViewInject(R.id.layout_head)
	private View layoutHead;		//标题栏
	@ViewInject(R.id.layout_head_left)
	private View leftView; 			//左边
	@ViewInject(R.id.layout_head_right)
	private View rightView;			//右边

	@ViewInject(R.id.head_text)
	private TextView headText;		//标题
	@ViewInject(R.id.imageView_head_right)
	private CircleImageView rightImage;	//右边的图标
	@ViewInject(R.id.imageView_head_title)
	private ImageView titleImage;

	@ViewInject(R.id.home_viewpager)
	private ViewPager mViewPager;		//广告的ViewPager
	@ViewInject(R.id.verticalViewPager)
	private VerticalViewPager mVerticalViewPager;	//头条的垂直的ViewPager
	@ViewInject(R.id.home_points)
	private LinearLayout mPoints;		//广告的下标点
	
	@ViewInject(R.id.recommend_gridView) 
	private MyGridView mMyGridView;			//推荐CAI的GridView
	@ViewInject(R.id.change_recommend_text)
	private TextView recommendText;				//推荐CAI的换一组
	
	@ViewInject(R.id.hot_listView) 
	private MyListView mMyListView;				//热门组合的ListView
	@ViewInject(R.id.change_hot_text)
	private TextView hotText;					//热门组合的换一组
	
	@ViewInject(R.id.home_scrollView)
	private MyScrollView mScrollView;			//MyScrollView
	
	private HomeViewPagerAdapter mViewPagerAdapter;								//广告的适配器
	private HomeVerticalViewPagerAdapter mVerticalViewPagerAdapter;				//头条的适配器
	private HomeGridViewAdapter mGridViewAdapter;								//推荐CAI的适配器
	private AllCombListViewAdapter mListViewAdapter;									//热门组合的适配器
	/**
	 * Shared with the combination list adapter, so responses clear and refill this same instance
	 * instead of replacing it.
	 */
	private List<CombBean> mList;																	//组合数据集合
	
	private List<AdvertisementBean> advertisementList; 						//广告
	private List<MediaBean> hotTopicList; 								//热门资讯
	private List<RecommendBean> recommendList;								//推荐CAI
	
	/**
	 * Cleared only in onDestroyView; the loop thread polls it, and onResume uses it to tell
	 * whether the loop must be restarted.
	 */
	private boolean isLoop = true;
	/**
	 * Identity of the current loop thread; older threads compare themselves against it after each
	 * sleep and exit once replaced.
	 */
	private volatile Thread mLoopThread;	//正在循环的线程
	
	/**
	 * Row last touched in either the recommend grid or the combination list; follow responses and
	 * onActivityResult read it, so it must be set before the request or screen it belongs to.
	 */
	private int mPosition = 0;
	
	/**
	 * Bound to the looper of the thread that creates the fragment, so page changes run there
	 * rather than on the loop thread; each message moves both pagers forward by one page.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);				
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1); 
			mVerticalViewPager.setCurrentItem(mVerticalViewPager.getCurrentItem() + 1); 
		}	
	};
	
	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) {
		// Inflate only on the first call so the populated view hierarchy survives when the
		// fragment view is rebuilt.
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.fragment_home, container, false);
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		//首页的界面回来时，循环重新开始
		if (!isLoop) {
			startLoop();
		}
		//推荐CAI
		recommend();
		//热门组合
		portfolios();
	}
	
	@Override
	public void initView() {
		//广告
		advertisementList = new ArrayList<AdvertisementBean>();
		//头条
		hotTopicList = new ArrayList<MediaBean>();
		//推荐CAI
		recommendList = new ArrayList<RecommendBean>();
		//热门组合
		mList = new ArrayList<CombBean>();
		
		rightView.setVisibility(View.VISIBLE);
		
		//广告
		findAdvertisement();
		//头条
		getHotInfos();
		//热门组合
		portfolios();
		
		//循环播放广告和头条的线程
		startLoop();
		
		//MyScrollView滑动监听器
		layoutHead.getBackground().setAlpha(0);
		mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {			
			@SuppressLint("UseValueOf")
			@Override
			public void onScroll(int scrollY) {
				//显示图标
				titleImage.setVisibility(View.VISIBLE);
				if (scrollY < 0){
					scrollY = 0;
				}
				// Alpha grows linearly over the first 400 pixels: scrollY 200 gives 200 / 400 *
				// 255 = 127, and any scroll past 400 stays at 255.
				int height = 400;
				if (scrollY <= height) {
					int x = (int) (new Float(scrollY) / new Float(height) * 255);
					layoutHead.getBackground().setAlpha(x);
					titleImage.setAlpha(x);
				} else {
					layoutHead.getBackground().setAlpha(255);	
					titleImage.setAlpha(255);
				}
			}
		});
	}

	//循环播放广告和头条的线程
	private void startLoop() {
		// Set before the thread starts so its first loop check passes even after onDestroyView had
		// cleared it.
		isLoop = true;
		mLoopThread = new Thread(new Runnable() {		
			@Override
			public void run() {
				while(isLoop){
					// The five-second sleep is the auto-advance period for both pagers.
					SystemClock.sleep(5000);
					//睡着时换了新线程，这一个就停
					if (mLoopThread != Thread.currentThread()) {
						break;
					}
					// Only a message is sent; the page change itself happens in the handler, not
					// on this thread.
					handler.sendEmptyMessage(0);
				}
			}
		});
		mLoopThread.start();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		recommendText.setOnClickListener(this);
		hotText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:			//左按钮
			// Opening personal info requires AuthorityUtils to allow it, while search opens with
			// no check.
			if(AuthorityUtils.OperatAuthority(getActivity())){
				startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
			}
			break;
		case R.id.layout_head_right:		//右按钮
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.change_hot_text:							//热门组合换一组
			portfolios();
			break;
		case R.id.change_recommend_text:					//推荐CAI换一组
			recommend();
			break;
			
		default:
			break;
		}
	}
	
	/** 首页广告 */
	private void findAdvertisement() {
		// The ad and headline requests show the loading dialog; recommend does not.
		showLoadingDialog();
		
		// Every request here wraps its arguments in "params" and adds deviceId, mobileNum and the
		// stored token; if building fails the exception is printed and params stays empty, but the
		// request is still sent.
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			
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
		// Tag 33 routes the response to the ad branch in onHttpReqConnSuccess.
		httpSingleRequest("https://app.example/EarlySee-app/advertisement/findAdvertisement", true, params, this, 33);
	}

	/** 首页头条 */
	private void getHotInfos() {
		showLoadingDialog();
		
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			
			// Asks for the first page of five headlines, tag 34.
			child.put("pageIndex", 0);
			child.put("pageSize", 5);
			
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
		httpSingleRequest("https://app.example/EarlySee-app/mediainfo/getHotInfos", true, params, this, 34);
	}
	
	/** 推荐CAI */
	private void recommend() {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			child.put("pageIndex", 0);
			// Four recommended entries per batch; each "change group" tap calls this again, tag
			// 35.
			child.put("pageSize", 4);
			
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
		
		httpSingleRequest("https://app.example/EarlySee-app/user/recommend", true, params, this, 35);
	}
	
	
	/** 关注接口 */
	public void saveAttention(int userId) {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			
			child.put("targetId", userId);
			child.put("productType", "USER");
			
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
		httpSingleRequest("https://app.example/EarlySee-app/attention/saveAttention", true, params, this, 528);
	}


	/** 取消关注接口 */
	private void removeAttention(int userId) {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			
			// The ids field is sent with a trailing comma, so userId 7 is sent as "7,"; the
			// combination version sends the id unchanged.
			child.put("ids", userId + ",");
			child.put("productType", "USER");
			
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
		httpSingleRequest("https://app.example/EarlySee-app/attention/removeAttention", true, params, this, 529);
	}
	
	/** 热门组合  */
	private void portfolios() {
		showLoadingDialog();
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			child.put("type", "recommand");
			// Unlike the other requests, page index and size are sent here as strings.
			child.put("pageIndex", "0");
			child.put("pageSize", "10");
						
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
		
		httpSingleRequest("https://app.example/EarlySee-app/portfolio/portfolios", true, params, this, 83);
	}
	
	/** 组合关注接口 */
	private void saveAttention(String targetId) {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			
			child.put("targetId", targetId);
			child.put("productType", "PORTFOLIO");
			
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
		httpSingleRequest("https://app.example/EarlySee-app/attention/saveAttention", true, params, this, 88);
	}
	
	
	/** 组合取消关注接口 */
	private void removeAttention(String id) {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			
			child.put("ids", id);
			child.put("productType", "PORTFOLIO");
			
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
		httpSingleRequest("https://app.example/EarlySee-app/attention/removeAttention", true, params, this, 89);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// The whole body is parsed as one JSON object; a false "success" only shows the server
			// message, and a parse failure shows the network data error toast.
			JSONObject json = JSONObject.parseObject(new String(result));
			
			if (json.getBoolean("success")) {
				
				// Read for every tag, though the follow tags 88, 89, 528 and 529 never use it.
				JSONArray dataArray = json.getJSONArray("data");
				
				switch (what) {
				//广告
				case 33:
					// Ads are appended without clearing; findAdvertisement is called only from
					// initView.
					for (int i = 0; i < dataArray.size(); i++) {
						
						JSONObject data = (JSONObject) dataArray.get(i);
						AdvertisementBean advertisementBean = new Gson()
							.fromJson(data.toString(),AdvertisementBean.class);
						advertisementList.add(advertisementBean);					
					}
					if (advertisementList.size() > 0) {
						initViewPagerData();
					}
					break;
					//头条
				case 34:
					for (int i = 0; i < dataArray.size(); i++) {
						JSONObject data = (JSONObject) dataArray.get(i);			
						MediaBean hotTopicBean = new Gson().fromJson(data.toString(),MediaBean.class);
						hotTopicList.add(hotTopicBean);					
					}
					if (hotTopicList.size() > 0) {
						initVerticalViewPagerData();
					}
					break;
					//推荐CAI
				case 35:
					// Cleared before refilling so the grid adapter, which holds this same list,
					// shows only the new batch.
					if (recommendList != null || recommendList.size() > 0) {
						recommendList.clear();
					}
					
					List<RecommendBean> list = new ArrayList<RecommendBean>();
					for (int i = 0; i < dataArray.size(); i++) {
						JSONObject data = (JSONObject) dataArray.get(i);			
						RecommendBean recommendBean = new Gson().fromJson(data.toString(),RecommendBean.class);
						list.add(recommendBean);						
					}
					recommendList.addAll(list);
					
					// Runs when there is data or an adapter already exists, so an empty batch
					// still refreshes an existing grid to empty.
					if (recommendList.size() > 0 || mGridViewAdapter != null) {
						setGridViewAdapter();
					}
					
					// Also refreshes the combination list; initHotData acts only while
					// recommendList is non-empty.
					initHotData();
					break;
				case 83:				//热门组合
					if (mList != null || mList.size() > 0) {
						mList.clear();
					}
					
					if (json.getBoolean("success")) {
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.size(); i++) {
							JSONObject object = (JSONObject) data.get(i);
							CombBean bean = new Gson().fromJson(object.toString(), CombBean.class);
							mList.add(bean);
						}
						
						// As with the grid, an empty result still refreshes an existing adapter.
						if (mList.size() > 0 || mListViewAdapter != null) {
							setListViewAdapter();
						}
						
					} else {
						showToast(json.getString("message"));
					}
					break;
				case 88:				//组合关注
					if (json.getBoolean("success")) {
						// Uses the row saved in mPosition by attentionClick; the count is kept as
						// a string, so "12" becomes "13".
						CombBean combBean = mList.get(mPosition);
						combBean.setIsAttention("1");
						combBean.setAttentionCount((Integer.parseInt(combBean.getAttentionCount()) + 1) + "");
						mListViewAdapter.notifyDataSetChanged();
					} else {
						showToast(json.getString("message"));
					}
					break;
				case 89:				//取消关注
					if (json.getBoolean("success")) {
						CombBean combBean = mList.get(mPosition);
						combBean.setIsAttention("0");
						// Same row, count reduced by one, so "13" becomes "12".
						combBean.setAttentionCount((Integer.parseInt(combBean.getAttentionCount()) - 1) + "");
						mListViewAdapter.notifyDataSetChanged();
					} else {
						showToast(json.getString("message"));
					}
					break;
				case 528:							//人员关注 
					// User follow results update every grid entry matching the user at mPosition.
					setRecommendList(true);
					showToast("关注成功");
					break;
				case 529:                                       //人员取消关注
					setRecommendList(false);
					showToast("取消关注成功");
					break;

				default:
					break;
				}
			} else {
				showToast(json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}
	
	/** 广告刷新数据 */
	public void initViewPagerData(){
		// Adds one 15 by 15 dot with a 15-pixel left margin per ad; dots start disabled and the
		// enabled one marks the current page.
		for (int i = 0 ; i < advertisementList.size(); i++) {
			View view = new View(getActivity());
			view.setBackgroundResource(R.drawable.point_background);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
			lp.leftMargin = 15;
			view.setLayoutParams(lp);
			view.setEnabled(false);
			mPoints.addView(view);
		}
		
		if (advertisementList != null && advertisementList.size() > 0) {
			setViewPagerAdapter();
		}
	}
	
	/**
	 * 头条刷新数据
	 */
	public void initVerticalViewPagerData(){
		if (hotTopicList != null && hotTopicList.size() > 0) {
			setVerticalViewPagerAdapter();
			// The scroller is swapped only after the adapter is in place and only when there are
			// headlines.
			this.initViewPagerScroll();
		}
	}
	
	/**
	 * 热门组合刷新数据
	 */
	public void initHotData(){
		if (recommendList != null && recommendList.size() > 0) {
			setListViewAdapter();
		}
	}
	
	/** 广告适配器 */
	public void setViewPagerAdapter(){
		if (mViewPagerAdapter == null) {
			mViewPagerAdapter = new HomeViewPagerAdapter(getActivity(), advertisementList, advertisementList);
			mViewPager.setAdapter(mViewPagerAdapter);
			mViewPager.setOnTouchListener(this);
			// Keeps one page on each side of the current one loaded.
			mViewPager. setOffscreenPageLimit(1);    //设定ViewPager的最大负载量
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// The handler keeps raising the pager position, so positions are reduced
					// modulo the ad count: with 3 ads, position 7 lights dot 1.
					mPoints.getChildAt(previousSelectPosition).setEnabled(false);
					mPoints.getChildAt(position % advertisementList.size()).setEnabled(true);
					previousSelectPosition = position % advertisementList.size(); 
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
		} else {
			mViewPagerAdapter.notifyDataSetChanged();
		}
		// Lights the remembered dot after creation or refresh, since all dots are added disabled.
		mPoints.getChildAt(previousSelectPosition).setEnabled(true);
	}
	/**
	 * 头条适配器
	 */
	public void setVerticalViewPagerAdapter(){
		if (mVerticalViewPagerAdapter == null) {
			mVerticalViewPagerAdapter = new HomeVerticalViewPagerAdapter(getActivity(), hotTopicList);
			mVerticalViewPager.setAdapter(mVerticalViewPagerAdapter);
			mVerticalViewPager.setOnTouchListener(this);
		} else {
			mVerticalViewPagerAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 推荐CAI的适配器
	 */
	public void setGridViewAdapter(){
		if (mGridViewAdapter == null) {
			mGridViewAdapter = new HomeGridViewAdapter(getActivity(), recommendList, mListener);
			mMyGridView.setAdapter(mGridViewAdapter);
			mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
					
					mPosition = position;
					
					Intent intent = new Intent(getActivity(), RecommendActivity.class);
					// Request 10 returns a follow flag that onActivityResult applies to the grid
					// through setRecommendList.
					intent.putExtra("userId", recommendList.get(position).getId());
					
					startActivityForResult(intent, 10);
				}
			});
		} else {
			mGridViewAdapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * 组合的适配器
	 */
	public void setListViewAdapter(){
		if (mListViewAdapter == null) {
			mListViewAdapter = new AllCombListViewAdapter(getActivity(), mList);
			mMyListView.setAdapter(mListViewAdapter);
			mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					
					mPosition = position;
					
					CombBean bean = mList.get(position);
					Intent intent = new Intent(getActivity(), CombDetailActivity.class);
					// Passes the combination id and its current follow flag; request 20 returns
					// the new flag and count.
					intent.putExtra("id", bean.getId());
					intent.putExtra("attention", bean.getIsAttention());
					
					startActivityForResult(intent, 20);
				}
			});
			
			mListViewAdapter.setOnAttentionClickListener(new AllCombListViewAdapter.OnAttentionClickListener() {
				@Override
				public void attentionClick(final int position) {
					//判断是否登录
					if(AuthorityUtils.OperatAuthority(getActivity())){
						mPosition = position;
						//得到的数据
						final CombBean combBean = mList.get(position);
						// "0" marks a combination that is not followed, so following goes straight
						// out, while unfollowing first asks for confirmation in a dialog.
						if (combBean.getIsAttention().equals("0")) {
							saveAttention(combBean.getId());
						} else {
							DialogUtils.doubleDialog(getActivity(), "是否确定不再关注" + combBean.getName() + "?", new View.OnClickListener() {				
								@Override
								public void onClick(View v) {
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
	
	/**
	 * Handles the follow and unfollow icons in the recommend grid; both need AuthorityUtils to
	 * allow them and record the row before sending, and tags 528 and 529 carry the results.
	 */
	private HomeGridViewAdapter.onImageClickListener mListener = new HomeGridViewAdapter.onImageClickListener() {
//		关注
		@Override
		public void onAddImageClick(int position) {
			if(AuthorityUtils.OperatAuthority(getActivity())){
				mPosition = position;
				saveAttention(recommendList.get(mPosition).getId());
			}
		}
		
//		取消关注
		@Override
		public void onReomveImageClick(int position) {
			if(AuthorityUtils.OperatAuthority(getActivity())){
				mPosition = position;
				removeAttention(recommendList.get(mPosition).getId());
			}
		}
	};

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		// Returning false leaves each touch to the pager's own handling.
		return false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 循环停止
		isLoop = false;
		// A cached view still attached to its old parent cannot be added to a new container, since
		// Android throws IllegalStateException for a child that already has a parent.
		ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
        if (parentViewGroup != null){
        	parentViewGroup.removeView(mRootView);
        }
	}
	
    private void initViewPagerScroll() {
        try {
            // Replaces the private mScroller of VerticalViewPager with a ViewPagerScroller through
            // reflection; if the field cannot be found or set, the error is printed and the
            // default scroller stays.
            Field mScroller = VerticalViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mVerticalViewPager.getContext());
            mScroller.set(mVerticalViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Flips the follow flag on every grid entry whose id equals the one at mPosition, so repeated
     * entries for the same user stay consistent, then redraws the grid.
     */
    public void setRecommendList(boolean isAttention){
                        for (int i = 0; i < recommendList.size(); i++) {
                                if (recommendList.get(i).getId() == recommendList.get(mPosition).getId()) {
                                        if (isAttention) {
                                                recommendList.get(i).setIsAttention("1");
                                        } else {
                                                recommendList.get(i).setIsAttention("0");
                                        }
                                }
                        }
                        mGridViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Request 10 comes from the grid and returns a boolean; request 20 comes from the
    	// combination list and returns a string flag plus a count that defaults to 0 when the
    	// extra is missing.
    	if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
				boolean isAttention = data.getBooleanExtra("isAttention", false);
				setRecommendList(isAttention);
			}
		} else if (requestCode == 20) {
			if (resultCode == Activity.RESULT_OK) {
				String isAttention = data.getStringExtra("isAttention");
				int attentionCount = data.getIntExtra("attentionCount", 0);
				CombBean combBean = mList.get(mPosition);
				combBean.setIsAttention(isAttention);
				combBean.setAttentionCount(attentionCount + "");
				
				mListViewAdapter.notifyDataSetChanged();
			}
		}
    }
    
}
