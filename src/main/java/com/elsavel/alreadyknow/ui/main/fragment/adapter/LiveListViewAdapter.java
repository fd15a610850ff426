/*
 * Shows live news items in a sectioned list, with a day and weekday header for each section and a
 * header pinned at the top while scrolling. Section lookups all work from mPositions:
 * getSectionForPosition searches it and getPositionForSection reads it. getView shows the inline
 * header only on a section's first row. getPinnedHeaderState and configurePinnedHeader answer
 * PinnedHeaderListView, which onScroll keeps updated with the first visible row.
 */
package com.elsavel.alreadyknow.ui.main.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.live.LiveBean;
import com.elsavel.alreadyknow.bean.live.LiveHeadBean;
import com.elsavel.alreadyknow.widget.listview.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class LiveListViewAdapter extends BaseAdapter implements SectionIndexer,
	PinnedHeaderListView.PinnedHeaderAdapter,AbsListView.OnScrollListener{
	
	private List<LiveBean> liveList;
	private int mLocationPosition = -1;
	private LayoutInflater inflater;
	private List<LiveHeadBean> mSections;
	/**
	 * Start row of each section, ascending and in step with mSections. The binary search depends
	 * on that order, and rows before the first entry get section -1.
	 */
	private List<Integer> mPositions;
	

	
	public LiveListViewAdapter(Context context,List<LiveBean> list,List<LiveHeadBean> sections,List<Integer> positions){
		this.inflater = LayoutInflater.from(context);
		this.liveList = list;
		this.mSections = sections;
		this.mPositions = positions;
	}
	

	
	/**
	 * All three lists are swapped together because sections and positions must match the items
	 * before the redraw.
	 */
	public void notifyAllDataSetChanged(List<LiveBean> list,List<LiveHeadBean> sections,List<Integer> positions){
		this.liveList = list;
		this.mSections = sections;
		this.mPositions = positions;
		notifyDataSetChanged();
	}
	
	

	@Override
	public int getCount() {
		return liveList.size();
	}

	@Override
	public Object getItem(int position) {
		return liveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mHeaderParent = null;
		TextView mHeaderText = null;
		TextView mHeaderWeekText = null;
		
		int section = getSectionForPosition(position);
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.fragment_live_listview_item, null);
		}
		
		mHeaderParent = convertView.findViewById(R.id.live_listview_item_head_layout);
		mHeaderText = (TextView)convertView.findViewById(R.id.live_listview_item_head_distance_text);
		mHeaderWeekText = (TextView)convertView.findViewById(R.id.live_listview_item_head_week_text);
		
		TextView timeView = (TextView) convertView.findViewById(R.id.live_listview_item_time);
		TextView titleView = (TextView) convertView.findViewById(R.id.live_listview_item_title);
		TextView contentView = (TextView) convertView.findViewById(R.id.live_listview_item_content);
		TextView readCountView = (TextView) convertView.findViewById(R.id.live_listview_item_readcount);
		
		// The inline header is shown only on the row that starts its section and set GONE
		// otherwise, which also clears it on recycled rows.
		if(getPositionForSection(section) == position){
			mHeaderParent.setVisibility(View.VISIBLE);
			mHeaderText.setText(mSections.get(section).getDisDay());
			mHeaderWeekText.setText(mSections.get(section).getDataWeek());
		}else{
			mHeaderParent.setVisibility(View.GONE);
		}
		
		LiveBean liveBean = liveList.get(position);
		// A "true" hot flag draws the title in fake bold. The flag is set both ways because the
		// paint stays with the recycled row.
		if(liveBean.getHot().equals("true")){
			titleView.setText(liveBean.getTitle());
			titleView.getPaint().setFakeBoldText(true);
		}else{
			titleView.setText(liveBean.getTitle());
			titleView.getPaint().setFakeBoldText(false);
		}
		
		titleView.setText(liveBean.getTitle());
		timeView.setText(liveBean.getReleaseTime());
		contentView.setText(liveBean.getContent());
		readCountView.setText("阅读\t\t"+liveBean.getViewcount());
		
		return convertView;
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Takes effect only when this adapter is the list's scroll listener; other list types are
		// ignored.
		if(view instanceof PinnedHeaderListView){
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		
		// Returns 0 before the list start or when the row equals mLocationPosition, 2 on a
		// section's last row, and 1 otherwise. With starts [0, 3, 7], rows 2 and 6 give 2, and row
		// 8 gives 1 because no next section exists.
		if(realPosition < 0 || (mLocationPosition != -1 && mLocationPosition == realPosition)){
			return 0;
		}
		
		mLocationPosition = -1;
		int section = getSectionForPosition(realPosition);
		int nextSectionPosition = getPositionForSection(section+1);
		if(nextSectionPosition != -1 && realPosition == nextSectionPosition-1){
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		
		// Reads the header texts of the section holding the given row; that row must lie inside
		// the list so the section is not -1.
		LiveHeadBean headBean = (LiveHeadBean)getSections()[section];
		((TextView)(header.findViewById(R.id.live_listview_head_diatance_text))).setText(headBean.getDisDay());
		((TextView)(header.findViewById(R.id.live_listview_head_week_text))).setText(headBean.getDataWeek());
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if(sectionIndex<0 || sectionIndex>= mSections.size()){
			return -1;
		}
		return mPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		if(position <0 || position>= getCount()){
			return -1;
		}
		int index = Arrays.binarySearch(mPositions.toArray(), position);
		
		// A miss returns -(insertion point)-1, and -index-2 turns that into the section just
		// before the insertion point. With [0, 3, 7], row 5 yields -3 and then section 1; row 3 is
		// found directly at 1.
		return index >= 0 ? index : -index-2;
	}

}
