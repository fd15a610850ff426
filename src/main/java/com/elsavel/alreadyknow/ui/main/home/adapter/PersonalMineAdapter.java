/*
 * List adapter for the user's own items, showing each item's title and release time, with an edit
 * mode that shows a check mark per row. isCheckedList holds one Boolean per item in list order.
 * notifyList swaps in new data and resets all flags to false, and notifyStatusSetChanged switches
 * whether check marks show, then redraws.
 */
package com.elsavel.alreadyknow.ui.main.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.home.person.PersonMineBean;

import java.util.ArrayList;
import java.util.List;

public class PersonalMineAdapter extends BaseAdapter {
	private List<PersonMineBean> personalMineList;
	private Context mContext;
	private boolean mStatus = false;
	/**
	 * Public and index-matched to personalMineList. This class only ever sets entries to false, so
	 * any true value is written by outside code.
	 */
	public List<Boolean> isCheckedList;


	public PersonalMineAdapter(Context mContext, List<PersonMineBean> personalMineList){
		this.personalMineList = personalMineList;
		this.mContext = mContext;
		isCheckedList = new ArrayList<Boolean>();
		for(int i=0;i<personalMineList.size();i++)
			isCheckedList.add(false);
	}

	/**
	 * Flags are kept here, so leaving edit mode and entering it again shows the earlier choices;
	 * only notifyList clears them.
	 */
	public void notifyStatusSetChanged(boolean status){
		this.mStatus = status;
		notifyDataSetChanged();
	}
	
	public void notifyList(List<PersonMineBean> personalMineList){
		this.personalMineList = personalMineList;
		// Refilling the same list object keeps outside references to it valid, with every new item
		// unchecked.
		isCheckedList.clear();
		for(int i=0;i<personalMineList.size();i++)
			isCheckedList.add(false);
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

		// A row is inflated only when there is no recycled view; otherwise the cached holder from
		// the tag is reused.
		if (convertview == null) {
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.activity_personal_mine, null);
			viewHodler = new ViewHolder();
			viewHodler.checkImage = (ImageView)convertview.findViewById(R.id.imageView_check);
			viewHodler.nameText = (TextView)convertview.findViewById(R.id.textView_title);
			viewHodler.dateText = (TextView)convertview.findViewById(R.id.textView_datetime);
			viewHodler.lineChecked = convertview.findViewById(R.id.line_mine_checked);
			viewHodler.lineUnChecked = convertview.findViewById(R.id.line_mine_unchecked);
			convertview.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertview.getTag();
		}
		
		PersonMineBean personMine = personalMineList.get(position);
		viewHodler.nameText.setText(personMine.getTitle());
		viewHodler.dateText.setText(personMine.getReleaseTime());
		// Every toggled view is set in both branches because recycled rows carry the state of
		// their previous position. For example, a row last drawn checked is deselected here if its
		// new position's flag is false.
		if(mStatus){
			viewHodler.checkImage.setVisibility(View.VISIBLE);
			viewHodler.lineChecked.setVisibility(View.VISIBLE);
			viewHodler.lineUnChecked.setVisibility(View.GONE);
			if(isCheckedList.get(position)){
				viewHodler.checkImage.setSelected(true);
			}else{
				viewHodler.checkImage.setSelected(false);
			}
		}else{
			viewHodler.checkImage.setVisibility(View.GONE);
			viewHodler.lineChecked.setVisibility(View.GONE);
			viewHodler.lineUnChecked.setVisibility(View.VISIBLE);
		}
		
		return convertview;
	}

	public class ViewHolder {
		public ImageView checkImage;//是否选中
		public TextView nameText;//标题
		public TextView dateText;//时间
		public View lineChecked;//状态划线长
		public View lineUnChecked;//状态划线短
	}
}
