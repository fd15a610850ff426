/*
 * Lists the users the current account follows and lets them be unfollowed in bulk. initView
 * requests the list (tag 115); the reply is parsed into PersonAttentBean objects, which
 * setListViewAdapter binds to a PersonalAttentionAdapter. The header's right text toggles an edit
 * mode in which item taps flip entries in the adapter's isCheckedList, a boolean list indexed like
 * personAttentList; outside edit mode a tap opens RecommendActivity for that user. The cancel
 * action collects checked entries into cancelList, joins their ids and posts them (tag 529); on
 * success those entries are removed and every check is cleared.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.home.person.PersonAttentBean;
import com.elsavel.alreadyknow.ui.main.home.adapter.PersonalAttentionAdapter;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;
import com.elsavel.alreadyknow.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面-我关注的人
 */
public class PersonalAttentionActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.textView_head_right)
	private TextView rightText;

	@ViewInject(R.id.layout_bottom)
	private View bottomView;
	@ViewInject(R.id.textView_all_selected)
	private TextView allSelectedText;
	@ViewInject(R.id.textView_cancel)
	private TextView cancelText;
	@ViewInject(R.id.personal_attention_listview)
	private ListView mListView;

	/**
	 * When true, item taps toggle their check instead of opening the user's page, and the bottom
	 * bar with select-all and cancel is visible.
	 */
	private boolean CURRENT_STATUS = false; // 展示的是否是编辑状态
	private List<PersonAttentBean> personAttentList;
	private PersonalAttentionAdapter mAdapter;
	private boolean isSelectedAll = false;
	/**
	 * Recomputed from zero by getSelectedCount on each call; the stored value is only the last
	 * count.
	 */
	private int selectedCount = 0;
	/**
	 * Filled by getSelectedCancel just before the removal request and read again when its success
	 * reply arrives, so it must not change in between.
	 */
	private List<PersonAttentBean> cancelList;
	/**
	 * Neither paging field changes in this class, so every list request asks for pageIndex 0 with
	 * pageSize 10.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;

	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_mine_attention);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText
				.setText(getResources().getString(R.string.personal_edit));
		headText
				.setText(getResources().getString(R.string.personal_my_attention));
		cancelList = new ArrayList<PersonAttentBean>();
		personAttentList = new ArrayList<PersonAttentBean>();
		getAttentions();
		showLoadingDialog();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rightText.setOnClickListener(this);
		allSelectedText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	// 关注的人列表http请求-获取数据
	private void getAttentions() {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);
			child.put("productType", "USER");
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
		httpSingleRequest("https://app.example/EarlySee-app/attention/getAttentions", true, params, this, 115);
	}

	// 取消关注http请求
	private void removeAttention(String autherIds) {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// autherIds is built in onClick as a comma-separated id string with a trailing comma;
			// for example, ids 3 and 7 give "3,7,".
			child.put("ids", autherIds);
			child.put("productType", "USER");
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
		httpSingleRequest("https://app.example/EarlySee-app/attention/removeAttention", true, params, this,
				529);
	}

	// http请求成功的信息
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 115: // 请求展示关注的人列表
				if (json.getBoolean("success")) {
					if (personAttentList != null || personAttentList.size() > 0) {
						// Clearing before refilling makes each reply replace the list instead of
						// appending to it.
						personAttentList.clear();
					}
					JSONArray dataArray = json.getJSONArray("data");
					for (int i = 0; i < dataArray.size(); i++) {
						JSONObject data = (JSONObject) dataArray.get(i);
						// Each element is serialized by fastjson and parsed again by Gson, so bean
						// fields are filled by Gson's field mapping.
						PersonAttentBean bean = new Gson().fromJson(
								data.toString(), PersonAttentBean.class);
						personAttentList.add(bean);
					}
					if (personAttentList != null) {
						setListViewAdapter();
					}
				} else {
					showToast(json.getString("message"));
				}
				break;
			case 529:
				if (json.getBoolean("success")) {
					showToast("取消关注成功");
					// removeAll drops every list element equal to one in cancelList; the adapter
					// then gets the shortened list, and cancelAllItem clears all checks and resets
					// isSelectedAll.
					personAttentList.removeAll(cancelList);
					mAdapter.notifyList(personAttentList);
					cancelAllItem();
				} else {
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

	// 显示数据到界面
	public void setListViewAdapter() {
		// The adapter and item listener are created once, on the first successful load; later
		// loads only pass the refreshed list to notifyList.
		if (mAdapter == null) {
			this.mAdapter = new PersonalAttentionAdapter(
					PersonalAttentionActivity.this, personAttentList);
			mListView.setAdapter(mAdapter);
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int position, long arg3) {
							if (CURRENT_STATUS) {
								// The check state is looked up by row position, so isCheckedList
								// must line up with personAttentList.
								boolean isSelected = mAdapter.isCheckedList
										.get(position);
								if (isSelected) {
									mAdapter.isCheckedList.set(position, false);
								} else {
									mAdapter.isCheckedList.set(position, true);
								}
								mAdapter.notifyDataSetChanged();

								// setBothColor sets this label again and replaces it with plain 全选
								// when nothing is checked.
								allSelectedText.setText("全选("
										+ getSelectedCount() + ")");
								setBothColor();

							} else {
								Intent intent = new Intent(
										PersonalAttentionActivity.this,
										RecommendActivity.class);
								intent.putExtra("userId",
										personAttentList.get(position).getId());
								startActivity(intent);
							}
						}
					});
		} else {
			mAdapter.notifyList(personAttentList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.textView_all_selected:
			// isSelectedAll is flipped only by this button and reset by cancelAllItem, so checking
			// rows one by one does not change what the next tap here does.
			if (!isSelectedAll) {
				selectedAllItem();
				isSelectedAll = true;
			} else {
				cancelAllItem();
				isSelectedAll = false;
			}
			break;
		case R.id.textView_cancel:
			// The beans to remove are rebuilt from the current checks before their ids are joined,
			// so the request always reflects the checks at tap time.
			if (getSelectedCount() > 0) {
				getSelectedCancel();
				String autherIds = "";
				for (int i = 0; i < cancelList.size(); i++) {
					PersonAttentBean bean = cancelList.get(i);
					autherIds = autherIds + bean.getId() + ",";
				}
				removeAttention(autherIds);
			} else {
				showToast("请至少选择一项");
			}

			break;
		case R.id.textView_head_right:
			if (mAdapter == null) { // 列表还没有时无可编辑项
				break;
			}
			// Leaving edit mode restores the edit label, hides the bottom bar and clears every
			// check; entering it only changes the label and bar. In both cases the adapter is told
			// the new mode.
			if (CURRENT_STATUS) {
				CURRENT_STATUS = false;
				rightText
						.setText(getResources().getString(R.string.personal_edit));
				bottomView.setVisibility(View.GONE);
				cancelAllItem();
			} else {
				CURRENT_STATUS = true;
				rightText.setText(getResources().getString(R.string.cancel));
				bottomView.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyStatusSetChanged(CURRENT_STATUS);
			break;
		default:
			break;
		}
	}

	// 全选
	public void selectedAllItem() { // 全选
		for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
			mAdapter.isCheckedList.set(i, true);
		}
		mAdapter.notifyDataSetChanged();
		setBothColor();
	}

	// 取消全选
	public void cancelAllItem() { // 取消全选
		isSelectedAll = false;
		for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
			mAdapter.isCheckedList.set(i, false);
		}
		mAdapter.notifyDataSetChanged();
		setBothColor();
	}

	// 取消关注的集合
	public void getSelectedCancel() {
		cancelList.clear();
		// Walks positions in order and takes the bean at the same index in personAttentList for
		// each checked one.
		for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
			if (mAdapter.isCheckedList.get(i)) {
				cancelList.add(personAttentList.get(i));
			}
		}
	}

	// 得到选中的个数
	public int getSelectedCount() {
		selectedCount = 0;
		for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
			if (mAdapter.isCheckedList.get(i)) {
				selectedCount++;
			}
		}
		return selectedCount;
	}

	// 判断大于0和等于0的情况，设置字体颜色，和文本状态
	public void setBothColor() {
		// With at least one checked row the label shows the count, e.g. 全选(2), and both texts take
		// their active colors; with none, both turn gray.
		if (getBothColorStatus()) {
			allSelectedText.setText("全选(" + getSelectedCount() + ")");
			allSelectedText.setTextColor(getResources().getColor(
					R.color.personal_selected_all));
			cancelText.setTextColor(getResources().getColor(
					R.color.personal_del));
		} else {
			allSelectedText.setText("全选");
			allSelectedText.setTextColor(getResources().getColor(
					R.color.gray_text));
			cancelText.setTextColor(getResources().getColor(R.color.gray_text));
		}
	}

	// 判断是否有选中项
	public boolean getBothColorStatus() {
		// Returns on the first checked entry; an empty check list gives false.
		for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
			if (mAdapter.isCheckedList.get(i)) {
				return true;
			}
		}
		return false;
	}
}
