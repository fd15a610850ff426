/*
 * List adapter for followed accounts, showing each account's nickname, fan count and portrait,
 * with an edit mode that adds a check mark to every row. isCheckedList runs parallel to the data
 * list with one Boolean per item, and it is public, so outside code can read and set its entries.
 * notifyList replaces the data and resets every flag to false. notifyStatusSetChanged switches
 * edit mode, and getView reads both the mode and the row's flag on each redraw.
 */
package com.elsavel.alreadyknow.ui.main.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.home.person.PersonAttentBean;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonalAttentionAdapter extends BaseAdapter {

	private List<PersonAttentBean> personalMineList;
	private Context mContext;
	private boolean mStatus = false;
	/**
	 * Index-matched to personalMineList; the two sizes must stay equal, or get(position) in edit
	 * mode goes out of range.
	 */
	public List<Boolean> isCheckedList;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public PersonalAttentionAdapter(Context mContext,
			List<PersonAttentBean> personalMineList) {
		this.personalMineList = personalMineList;
		this.mContext = mContext;
		isCheckedList = new ArrayList<Boolean>();
		for (int i = 0; i < personalMineList.size(); i++) {
			isCheckedList.add(false);
		}
	}

	public void notifyStatusSetChanged(boolean status) {
		this.mStatus = status;
		notifyDataSetChanged();
	}

	public void notifyList(List<PersonAttentBean> personalMineList) {
		this.personalMineList = personalMineList;
		// The same list object is cleared and refilled, so outside references to isCheckedList
		// stay valid, and every new item starts unchecked.
		isCheckedList.clear();
		for (int i = 0; i < personalMineList.size(); i++) {
			isCheckedList.add(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return personalMineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public int getCount() {
		return personalMineList.size();
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder viewHodler;

		// A row is inflated only when there is no recycled view to reuse; the holder stored in the
		// tag saves repeated findViewById calls.
		if (convertview == null) {
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.activity_personal_attention_item, null);
			viewHodler = new ViewHolder();
			viewHodler.checkImage = (ImageView) convertview
					.findViewById(R.id.imageView_check);
			viewHodler.headImage = (CircleImageView) convertview
					.findViewById(R.id.imageView_head);
			viewHodler.nameText = (TextView) convertview
					.findViewById(R.id.textView_title);
			viewHodler.fansText = (TextView) convertview
					.findViewById(R.id.textView_fanscount);
			viewHodler.lineChecked = convertview
					.findViewById(R.id.line_mine_checked);
			viewHodler.lineUnChecked = convertview
					.findViewById(R.id.line_mine_unchecked);
			convertview.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertview.getTag();
		}

		PersonAttentBean personMine = personalMineList.get(position);
		viewHodler.nameText.setText(personMine.getNickName());
		// The fan count follows a fixed label and a tab, so for example 8 fans shows as "粉丝\t8".
		viewHodler.fansText.setText("粉丝\t" + personMine.getFanscount());
		imageLoader.displayImage(personMine.getPortrait(), viewHodler.headImage,
				ToolImages.getOptionsHead());
		// Recycled rows keep their old visibility and selection, so both branches set every view
		// they toggle. In edit mode the selected state of the check image mirrors isCheckedList;
		// outside edit mode only the short divider shows.
		if (mStatus) {
			viewHodler.checkImage.setVisibility(View.VISIBLE);
			viewHodler.lineChecked.setVisibility(View.VISIBLE);
			viewHodler.lineUnChecked.setVisibility(View.GONE);
			if (isCheckedList.get(position)) {
				viewHodler.checkImage.setSelected(true);
			} else {
				viewHodler.checkImage.setSelected(false);
			}
		} else {
			viewHodler.checkImage.setVisibility(View.GONE);
			viewHodler.lineChecked.setVisibility(View.GONE);
			viewHodler.lineUnChecked.setVisibility(View.VISIBLE);
		}

		return convertview;
	}

	public class ViewHolder {
		public ImageView checkImage;// 是否选中
		public CircleImageView headImage;// 商标
		public TextView nameText;// 标题
		public TextView fansText;// 粉丝
		public View lineChecked;// 状态划线长
		public View lineUnChecked;// 状态划线短
	}
}
