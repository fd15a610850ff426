/*
 * Runs a keyword search and shows the results in four lists: media, user accounts, live info and
 * stock codes. The header's right button acts as search or cancel depending on CURRENT_STATUS,
 * which the focus and text listeners switch. search posts the query as a JSON body tagged 97, and
 * onHttpReqConnSuccess parses the reply into the four lists that initView created. Each
 * set...Adapter method builds its adapter the first time and only notifies it after that, and item
 * clicks open a detail or account page for the chosen entry.
 */
package com.elsavel.alreadyknow.ui.main.choice;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.choice.MediaUser;
import com.elsavel.alreadyknow.bean.live.LiveBean;
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.choice.adapter.SearchInfoAdapter;
import com.elsavel.alreadyknow.ui.main.choice.adapter.SearchMediaAdapter;
import com.elsavel.alreadyknow.ui.main.choice.adapter.SearchUserAdapter;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 *
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	/** 用于区分搜索页面和取消页面的状态值 */
	private static int CURRENT_STATUS = 0;

	@ViewInject(R.id.layout_head_left)
	private View leftView;

	@ViewInject(R.id.imageView_head_left)
	private ImageView leftImage;

	@ViewInject(R.id.layout_head_right)
	private View rightView;

	@ViewInject(R.id.textView_head_right)
	private TextView rightText;

	@ViewInject(R.id.editText_search)
	private EditText searchEdit;

	@ViewInject(R.id.imageView_del)
	private ImageView delImage;

	@ViewInject(R.id.scrollView)
	private ScrollView mScrollView;

	@ViewInject(R.id.layout_prompt)
	private View promptView;
	
	@ViewInject(R.id.myListView_media)
	private MyListView mMediaListView;   //媒体adapter
	private SearchMediaAdapter mMediaAdapter;
	/**
	 * Cleared and refilled in place on every successful search; the media adapter and the item
	 * click both read this same list object.
	 */
	private List<MediaBean> mediaList;
	
	@ViewInject(R.id.myListView_user)
	private MyListView mUserListView;   //用户适配器
	private SearchUserAdapter mUserAdapter;
	private List<MediaUser> userList;
	
	@ViewInject(R.id.myListView_live)
	private MyListView mLiveListView;   //直播adapter
	private SearchInfoAdapter mInfoAdapter;
	private List<LiveBean> infoList;
	
	@ViewInject(R.id.myListView_stock)
	private MyListView mStockListView;    //股票adapter
	private SearchInfoAdapter mStockAdapter;
	private List<String> stockList;

	@Override
	public void setView() {
		setContentView(R.layout.activity_search);
	}

	@Override
	public void initView() {
		// Reset here because the field is static and would otherwise keep the value left by an
		// earlier instance of this page.
		CURRENT_STATUS = 0;
		mediaList = new ArrayList<MediaBean>();
		userList = new ArrayList<MediaUser>();
		infoList = new ArrayList<LiveBean>();
		stockList= new ArrayList<String>();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		delImage.setOnClickListener(this);

		//edittext输入框添加焦点
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					leftImage.setVisibility(View.GONE);
					// Shrinks the left header area to 40 pixels wide once its image is hidden.
					RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(40, RelativeLayout.LayoutParams.MATCH_PARENT);
					leftView.setLayoutParams(mParams);
					rightText.setText(getResources().getString(R.string.cancel));  //将搜索按钮替换成取消
					// Status 1 means the right button now cancels; losing focus puts the status
					// back to 0 but leaves the label as it is.
					CURRENT_STATUS=1;
				} else {
					CURRENT_STATUS=0;
				}
			}
		});

		//输入框添加监听
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			//文本改变后更新其他控件状态
			@Override
			public void afterTextChanged(Editable editable) {
				String mContent=editable.toString();
				// Text overrides the focus state: any text makes the button search (status 0), and
				// an empty box makes it cancel (status 1), so typing "a" then deleting it goes 0
				// then 1.
				if(mContent.length()>0){
					delImage.setVisibility(View.VISIBLE);
					rightText.setText(getResources().getString(R.string.main_choice_search));
					CURRENT_STATUS=0;
				}else{
					delImage.setVisibility(View.GONE);
					rightText.setText(getResources().getString(R.string.cancel));
					CURRENT_STATUS=1;
				}
			}
		});
	}

	/**
	 * 搜索
	 */
	private void search() {
		showLoadingDialog();
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// Always asks for the first page of 10 results for the current box text, nested under
			// params beside an empty deviceId and mobileNum and the stored token.
			child.put("pageIndex", 0);
			child.put("pageSize", 10);
			child.put("query", searchEdit.getText().toString());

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

		// Request code 97 is the value onHttpReqConnSuccess switches on to recognise this reply.
		httpSingleRequest("https://app.example/EarlySee-app/search/search", true, params,
				this, 97);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		// The base class handles every reply first; this override only acts on code 97.
		super.onHttpReqConnSuccess(result, what);
		
		try {
			// Parse or cast failures from fastjson land in the catch at the end, which shows the
			// data-error toast instead of results.
			JSONObject json=JSONObject.parseObject(new String(result));
			switch (what) {
			case 97:
				if(json.getBoolean("success")){
					// All four lists are emptied before refilling, so a new search replaces the
					// previous results rather than adding to them.
					if(mediaList!=null || mediaList.size() > 0){
						mediaList.clear();
					}
					
					if(userList!=null || userList.size() > 0){
						userList.clear();
					}
					
					if(infoList!=null || infoList.size() > 0){
						infoList.clear();
					}
					
					if(stockList!=null || stockList.size() > 0){
						stockList.clear();
					}
					
					// The loops below read MEDIAINFO, MEDIAUSER, INFO and STOCK from data and
					// expect each array to be present.
					JSONObject data=json.getJSONObject("data");
					JSONArray mediaArray=data.getJSONArray("MEDIAINFO");
					JSONArray userArray=data.getJSONArray("MEDIAUSER");
					JSONArray infoArray=data.getJSONArray("INFO");
					JSONArray stockArray=data.getJSONArray("STOCK");
					
					//解析媒体json
					for(int i=0;i<mediaArray.size();i++){
						JSONObject media=(JSONObject) mediaArray.get(i);
						// Each element is turned back into a JSON string and handed to Gson, so
						// the bean's field names decide which keys are kept.
						MediaBean bean=new Gson().fromJson(media.toString(), MediaBean.class);
						mediaList.add(bean);
					}
					
					//解析推荐账号json
					for(int i=0;i<userArray.size();i++){
						JSONObject user=(JSONObject) userArray.get(i);
						MediaUser bean=new Gson().fromJson(user.toString(), MediaUser.class);
						userList.add(bean);
					}
					
					//解析直播json
					for(int i=0;i<infoArray.size();i++){
						JSONObject info=(JSONObject) infoArray.get(i);
						LiveBean bean=new Gson().fromJson(info.toString(), LiveBean.class);
						infoList.add(bean);
					}
					
					//解析股票json
					for(int i=0;i<stockArray.size();i++){
						JSONObject stock=(JSONObject) stockArray.get(i);
						// Stocks are kept as display strings, code and short name joined by a tab:
						// secucode "A1" with secuabbr "B" becomes "A1\tB".
						String mStock=stock.getString("secucode")+"\t"+stock.getString("secuabbr");
						stockList.add(mStock);
					}
					
					// Reads as (list non-empty) or (adapter exists). A list is shown the first
					// time it has rows, and once its adapter exists it is refreshed even when the
					// new result is empty, so old rows do not linger. If the first search is empty
					// in all four lists, the prompt view stays visible.
					if(mediaList!=null && mediaList.size() > 0 || mMediaAdapter != null){
						promptView.setVisibility(View.GONE);
						mScrollView.setVisibility(View.VISIBLE);
						setMediaAdapter();
					}
					
					if(userList!=null && userList.size() > 0 || mUserAdapter != null){
						promptView.setVisibility(View.GONE);
						mScrollView.setVisibility(View.VISIBLE);
						setUserAdapter();
					}
					
					if(infoList!=null && infoList.size() > 0 || mInfoAdapter != null){
						promptView.setVisibility(View.GONE);
						mScrollView.setVisibility(View.VISIBLE);
						setInfoAdapter();
					}
					
					if(stockList!=null && stockList.size() > 0 || mStockAdapter != null){
						promptView.setVisibility(View.GONE);
						mScrollView.setVisibility(View.VISIBLE);
						setStockAdapter();
					}
					
				}else{
					showToast(json.getString("message"));
				}
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}
	
	/**
	 * 设置媒体的adapter
	 */
	public void setMediaAdapter(){
		// The adapter is built once over mediaList; because that list is cleared and refilled
		// instead of replaced, later searches only need to notify it.
		if(mMediaAdapter==null){
			mMediaAdapter=new SearchMediaAdapter(this, mediaList);
			mMediaListView.setAdapter(mMediaAdapter);
			
			mMediaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(SearchActivity.this, DetailAcivity.class);
					// TAG tells DetailAcivity what kind of object arrives under "bean"; live items
					// use the same keys with TAG "INFO".
					intent.putExtra("TAG", "MEDIAINFO");
					intent.putExtra("bean", mediaList .get(position));
					startActivity(intent);
				}
			});
		}else{
			mMediaAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置用户的adapter
	 */
	public void setUserAdapter(){
		if(mUserAdapter==null){
			mUserAdapter=new SearchUserAdapter( mContext, userList);
			mUserListView.setAdapter(mUserAdapter);
			
			mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(SearchActivity.this, RecommendActivity.class);
					// Only the account id is passed, and the page is started for a result with
					// request code 10.
					intent.putExtra("userId", userList.get(position).getId());
					startActivityForResult(intent, 10);
				}
			});
		}else{
			mUserAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置直播的adapter
	 */
	public void setInfoAdapter(){
		if(mInfoAdapter==null){
			mInfoAdapter=new SearchInfoAdapter( mContext, infoList);
			mLiveListView.setAdapter(mInfoAdapter);
			
			mLiveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(SearchActivity.this, DetailAcivity.class);
					intent.putExtra("TAG", "INFO");
					intent.putExtra("bean", infoList .get(position));
					startActivity(intent);
				}
			});
		}else{
			mInfoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置股票的adapter
	 */
	public void setStockAdapter(){
		if(mStockAdapter==null){
			// Uses the three-argument constructor with the string list; no click listener is
			// attached, so tapping a stock row opens nothing.
			mStockAdapter=new SearchInfoAdapter( mContext, stockList , true);
			mStockListView.setAdapter(mStockAdapter);
		}else{
			mStockAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
			
	    // Clearing the box fires afterTextChanged, which hides this icon and turns the right
	    // button into cancel.
	    case R.id.imageView_del:  //清空输入内容操作
	    	searchEdit.setText("");
	    	break;
	    	
		case R.id.layout_head_right:
			// Status 0 searches, but only when there is text; status 1 leaves the page, the same
			// as the back button.
			if (CURRENT_STATUS==0) {
				if(searchEdit.getText().toString().equals("")){
					showToast("请输入搜索的内容");
					return;
				}
				search();
			} else {
				onBackPressed();
			}
			break;
			
		default:
			break;
		}
	}
	
}
