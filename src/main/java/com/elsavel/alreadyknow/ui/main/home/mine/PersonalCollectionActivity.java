/*
 * Shows the signed-in user's paged list of followed items and lets them open an item or remove
 * several at once. getMyFavoriteList posts the page request tagged 113, and onHttpReqConnSuccess
 * turns each returned row into a PersonMineBean in personalMineList before passing that list to
 * the adapter. The check state lives in the adapter's isCheckedList, which lines up by index with
 * personalMineList, and every selection helper scans it. For a delete, onClick fills delList
 * through getSelectedDel and sends the ids tagged 53. On success, the response removes those same
 * beans from the list.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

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
import com.elsavel.alreadyknow.bean.home.person.PersonMineBean;
import com.elsavel.alreadyknow.bean.live.LiveBean;
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.home.adapter.PersonalMineAdapter;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PullListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏界面
 */
public class PersonalCollectionActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.textView_head_right)
	private TextView rightText;

	@ViewInject(R.id.textView_all_selected)
	private TextView allSelectedText;
	@ViewInject(R.id.textView_del)
	private TextView delText;
	@ViewInject(R.id.layout_bottom)
	private View bottomView;
	@ViewInject(R.id.personal_collection_listview)
	private PullListView mListView;
	@ViewInject(R.id.personal_collection_refresh_view)
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullToRefreshUtils mPullToRefreshUtils;

	/**
	 * True while in edit mode, where a row tap toggles its check instead of opening the detail
	 * screen; only the header right button flips it.
	 */
	private boolean CURRENT_STATUS = false;
	/**
	 * Decides what the next press of the select-all button does; cancelAllItem resets it, so after
	 * a delete or leaving edit mode the next press selects all again.
	 */
	private boolean isSelectedAll = false;
	/**
	 * Holds only the result of the last getSelectedCount call, which recounts from zero each time.
	 */
	private int selectedCount = 0; // 选中的数量
	private PersonalMineAdapter mAdapter;
	private List<PersonMineBean> personalMineList;
	/**
	 * Holds the exact bean objects sent in the last delete request, so the success response can
	 * remove those same objects from personalMineList.
	 */
	private List<PersonMineBean> delList;
	
	/**
	 * Zero-based page: page 0 replaces the list and higher pages append; a failed load-more steps
	 * it back so the next pull asks for the same page again.
	 */
	private int pageIndex = 0;
	private int pageSize = 15;

	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_mine_collection);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.personal_edit));
		headText.setText(getResources()
				.getString(R.string.personal_my_collection));
		delList = new ArrayList<PersonMineBean>();
		personalMineList = new ArrayList<PersonMineBean>();
		mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
		// The first page is requested here, and its result is handled in onHttpReqConnSuccess.
		getMyFavoriteList();
		showLoadingDialog();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rightText.setOnClickListener(this);
		allSelectedText.setOnClickListener(this);
		delText.setOnClickListener(this);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
	}
	
	//下拉刷新和加载更多的监听事件
	@SuppressLint("HandlerLeak")
	public class MyListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			//最新数据	下拉刷新
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pageIndex = 0;
					getMyFavoriteList();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

		//加载更多的数据	上拉加载
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page is advanced before the request; if the response fails,
					// onHttpReqConnSuccess decrements it back.
					pageIndex += 1;
					getMyFavoriteList();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/*
	 * 获取用户关注列表
	 */
	private void getMyFavoriteList() {
		String url = "https://app.service.example/EarlySee-app/attention/getAttentions";
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		// Builds a body of the form
		// {"params":{pageIndex,pageSize,productType},"deviceId","mobileNum","token"}; if building
		// throws, params stays empty and the request is still sent.
		try {
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);
			child.put("productType", "MEDIAINFO,INFO");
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
		// Tag 113 is what onHttpReqConnSuccess switches on to recognise this response.
		httpSingleRequest(url, true, params, this, 113);
	}

	/*
	 * 删除用户关注
	 */
	private void removeAttention(String param) {
		String url = "https://app.service.example/EarlySee-app/attention/removeAttention";
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// param is the string built in onClick, one "id,type;" group per checked row, e.g.
			// rows 7/INFO and 9/MEDIAINFO give "7,INFO;9,MEDIAINFO;".
			child.put("ids", param);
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
		// Tag 53 routes the reply to the delete branch of onHttpReqConnSuccess.
		httpSingleRequest(url, true, params, this, 53);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// The whole body is decoded with the platform default charset; malformed JSON is
			// caught below.
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 113:
				if (json.getBoolean("success")) {
					// On page 0 the list is cleared so a refresh replaces the rows rather than
					// duplicating them.
					if(pageIndex == 0){
						personalMineList.clear();
					}
					JSONArray dataArray = json.getJSONArray("data");
					for (int i = 0; i < dataArray.size(); i++) {
						JSONObject data = (JSONObject) dataArray.get(i);
						PersonMineBean bean = new Gson().fromJson(data.toString(),
								PersonMineBean.class);
						personalMineList.add(bean);
					}
					// personalMineList is created in initView, so this check passes on every
					// success.
					if (personalMineList != null) {
						setListViewAdapter();
					}
					mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
	
				} else {
					showToast(json.getString("message"));
					mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
					if (pageIndex > 0) pageIndex--; // 加载更多失败，下次仍加载这一页
				}
				break;
			case 53:
				if (json.getBoolean("success")) {
					showToast("取消收藏成功");
					// Works because delList holds the very objects taken from personalMineList by
					// getSelectedDel.
					personalMineList.removeAll(delList);
					mAdapter.notifyList(personalMineList);
					// Clears every check and resets the select-all label and colours; edit mode
					// itself stays on.
					cancelAllItem();
				} else {
					showToast(json.getString("message"));
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
			mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
			// The catch covers both tags, but only the list request steps the page back.
			if (what == 113 && pageIndex > 0) pageIndex--;
		}
	}

	public void setListViewAdapter() {
		// The adapter and item listener are created once, on the first successful load; later
		// loads only pass the updated list.
		if (mAdapter == null) {
			mAdapter = new PersonalMineAdapter(this, personalMineList);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// In edit mode the tap flips the check at the same index in isCheckedList, and
					// the label is recounted, e.g. "全选(3)".
					if (CURRENT_STATUS) {
						// 子项单击事件
						boolean isSelected = mAdapter.isCheckedList
								.get(position);
						if (isSelected) {
							mAdapter.isCheckedList.set(position, false);
						} else {
							mAdapter.isCheckedList.set(position, true);
						}
						mAdapter.notifyDataSetChanged();
						allSelectedText.setText("全选("+getSelectedCount()+")");
						setBothColor();
					}else{
						PersonMineBean personMineBean = personalMineList.get(position);
						String Tag = personMineBean.getProductType();
						Intent intent = new Intent(PersonalCollectionActivity.this, DetailAcivity.class);
						intent.putExtra("TAG", Tag);
						// Type "INFO" is sent to the detail screen as a LiveBean; any other type,
						// e.g. "MEDIAINFO", goes as a MediaBean that also carries the price. The
						// numeric id becomes a string in both cases.
						if(Tag.equals("INFO")){
							LiveBean liveBean = new LiveBean();
							liveBean.setId(personMineBean.getId()+"");
							liveBean.setTitle(personMineBean.getTitle());
							intent.putExtra("bean", liveBean);
						}else{
							MediaBean mediaBean = new MediaBean();
							mediaBean.setId(personMineBean.getId()+"");
							mediaBean.setTitle(personMineBean.getTitle());
							mediaBean.setPrice(personMineBean.getPrice());
							intent.putExtra("bean", mediaBean);
						}
						startActivity(intent);
					}
				}
			});
		} else {
			mAdapter.notifyList(personalMineList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;

		case R.id.textView_all_selected:
			// Alternates between checking every row and clearing every row.
			if (!isSelectedAll) {
				selectedAllItem();
				isSelectedAll = true;
			} else {
				cancelAllItem();
				isSelectedAll = false;
			}
			break;

		case R.id.textView_del:
			// A delete needs at least one checked row; each checked row adds one "id,type;" group
			// to the ids string.
			if (getSelectedCount() > 0) {
				getSelectedDel();
				String params = "";
				for(int i = 0; i<delList.size(); i++){
					PersonMineBean bean = delList.get(i);
					String param = bean.getId()+","+bean.getProductType();
					params = params+param+";";
				}
				removeAttention(params);
				
			} else {
				showToast("请至少选择一项删除");
			}
			break;

		case R.id.textView_head_right:
			// Ignored until the first list has loaded, because the selection helpers read
			// mAdapter.isCheckedList.
			if (mAdapter == null) { // 列表还没有时无可编辑项
				break;
			}
			if (CURRENT_STATUS) {
				CURRENT_STATUS = false;
				rightText
						.setText(getResources().getString(R.string.personal_edit));
				bottomView.setVisibility(View.GONE);
				// Leaving edit mode drops every check, so no stale selection remains on the next
				// entry.
				cancelAllItem();
			} else {
				CURRENT_STATUS = true;
				rightText.setText(getResources().getString(R.string.cancel));
				bottomView.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyStatusSetChanged(CURRENT_STATUS);
			break;
		}
	}

	/**
	 * Does not set isSelectedAll itself; onClick sets it after the call.
	 */
	public void selectedAllItem() {
		for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
			mAdapter.isCheckedList.set(i, true);
		}
		mAdapter.notifyDataSetChanged();
		setBothColor();
	}

	public void cancelAllItem() {
		isSelectedAll = false;
		for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
			mAdapter.isCheckedList.set(i, false);
		}
		mAdapter.notifyDataSetChanged();
		setBothColor();
	}

	// 得到选中的删除list
	public void getSelectedDel() {
		delList.clear();
		for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
			if (mAdapter.isCheckedList.get(i)) {
				delList.add(personalMineList.get(i));
			}
		}
	}

	// 得到被选中的总数
	public int getSelectedCount() {
		selectedCount = 0;
		for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
			if (mAdapter.isCheckedList.get(i)) {
				selectedCount = selectedCount + 1;
			}
		}
		return selectedCount;
	}

	// 设置“全选”和“删除”的文字和颜色
	public void setBothColor() {
		// With any row checked, the label shows the count and both buttons use the active colours;
		// with none, the label is plain and both are gray.
		if (getBothColorStatus()) {
			allSelectedText.setText("全选("+getSelectedCount()+")");
			allSelectedText.setTextColor(getResources().getColor(
					R.color.personal_selected_all));
			delText.setTextColor(getResources().getColor(
					R.color.personal_del));
		} else {
			allSelectedText.setText("全选");
			allSelectedText.setTextColor(getResources().getColor(
					R.color.gray_text));
			delText.setTextColor(getResources().getColor(R.color.gray_text));
		}
	}

	// 返回布尔标记来决定颜色
	public boolean getBothColorStatus() {
		// Returns on the first checked row; an empty list gives false.
		for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
			if (mAdapter.isCheckedList.get(i)) {
				return true;
			}
		}
		return false;
	}
}
