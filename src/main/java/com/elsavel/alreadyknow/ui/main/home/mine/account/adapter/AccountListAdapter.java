/*
 * Binds account records to list rows grouped by month and supplies the text and state for a
 * PinnedHeaderListView's floating header. The activity passes in the record list plus matching
 * lists of section labels and rising start positions. The SectionIndexer methods map between rows
 * and groups using those positions. getView uses them to show an inline header only on the first
 * row of a group. onScroll hands the first visible row to the list, and getPinnedHeaderState and
 * configurePinnedHeader answer for that row.
 */
package com.elsavel.alreadyknow.ui.main.home.mine.account.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.home.account.AccountBean;
import com.elsavel.alreadyknow.util.DateUtils;
import com.elsavel.alreadyknow.widget.listview.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;

public class AccountListAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private List<AccountBean> accountList;
	private LayoutInflater inflater;
	private List<String> mSections;
	private List<Integer> mPositions;
	private int mLocationPosition = -1;

	public AccountListAdapter(Context context,
			List<AccountBean> accountList,List<String> mSections, List<Integer> mPositions) {
		inflater = LayoutInflater.from(context);
		this.accountList = accountList;
		this.mSections = mSections;
		this.mPositions = mPositions;
	}

	/**
	 * Replaces all three references, because the activity builds new section and position lists
	 * for each reply, and then redraws the list.
	 */
	public void notifyAllDataSetChanged(List<AccountBean> accountList,List<String> mSections, List<Integer> mPositions) {
		this.accountList = accountList;
		this.mSections = mSections;
		this.mPositions = mPositions;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return accountList.size();
	}

	@Override
	public Object getItem(int position) {
		return accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int section = getSectionForPosition(position);

		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_personal_account_item,
					null);
		}
		RelativeLayout mHeaderParent = (RelativeLayout) convertView.findViewById(R.id.layout_personal_account_listview_item_head);
		TextView mHeaderText = (TextView) convertView.findViewById(R.id.textView_personal_account_listview_item_head_distance);
		TextView mWeekText = (TextView) convertView.findViewById(R.id.textView_week);
		TextView mTimeText = (TextView) convertView.findViewById(R.id.textView_time);
		TextView mSzCoinText = (TextView) convertView.findViewById(R.id.textView_consumer_count);
		TextView mBuyText = (TextView) convertView.findViewById(R.id.textView_consumer_description);
		TextView mOrderNoText = (TextView) convertView.findViewById(R.id.textView_consumer_orderno);
		
		
		
		// Only the row whose position equals its section's start shows the inline month header, so
		// each group is labelled once; recycled views have it hidden again in every other case.
		if (getPositionForSection(section) == position) {
			mHeaderParent.setVisibility(View.VISIBLE);
			mHeaderText.setText(mSections.get(section));
		} else {
			mHeaderParent.setVisibility(View.GONE);
		}
		
		AccountBean accountBean = accountList.get(position);
		
		mWeekText.setText(DateUtils.getWeek(accountBean.getTradeTime()));
		mTimeText.setText(DateUtils.getTime(accountBean.getTradeTime()));
		// PURCHASE rows show the amount with a minus sign and the title that was bought; RECHARGE
		// rows show the amount with a plus sign and the yuan paid that became coins.
		if(accountBean.getType().equals("PURCHASE")){	
			String title = "<font color='#5290ff'>-"+accountBean.getMoney()+"</font>上证币";
			mSzCoinText.setText(Html.fromHtml(title));
			String description = "<font color='#828282'>购买自媒</font>"+accountBean.getTitle();
			mBuyText.setText(Html.fromHtml(description));
		}else if(accountBean.getType().equals("RECHARGE")){
			String title = "<font color='#fb4d3d'>+"+accountBean.getMoney()+"</font>上证币";
			mSzCoinText.setText(Html.fromHtml(title));
			String description = "<font color='#828282'>充值</font>"+accountBean.getRmb()+"元，<font color='#828282'>兑换</font>"+accountBean.getMoney()+"<font color='#828282'>上证币</font>";
			mBuyText.setText(Html.fromHtml(description));	
		}
		mOrderNoText.setText(accountBean.getOrderId());

		
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a header to configure; it gets the first visible row.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}

	// 0: header gone, 1: header visible, 2: header pushed up
	@Override
	public int getPinnedHeaderState(int position) {
		// Negative rows get no header. With positions [0, 2], row 1 is in section 0 and the next
		// section starts at 2; because 1 == 2 - 1 it returns 2, since that row is the last of its
		// group. Row 0 returns 1. In the last group getPositionForSection gives -1, so the state
		// stays 1.
		if (position < 0 || (mLocationPosition != -1 && mLocationPosition == position)) {
			return 0;
		}
		mLocationPosition = -1;
		final int section = getSectionForPosition(position);
		final int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		// The header label is the month string of the group that contains the given row.
		String mSection = (String) getSections()[section];
		
		((TextView) header.findViewById(R.id.personal_account_listview_head_diatance_text)).setText(mSection);
	}
	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Returning -1 for a section out of range lets getPinnedHeaderState see that no group
		// follows.
		if (section < 0 || section >= mSections.size()) {
			return -1;
		}
		return mPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// Needs mPositions in rising order, which the activity's build order gives. A hit returns
		// that section. A miss returns -(insertion point) - 1, and -index - 2 turns that into
		// insertion point - 1, the group that began before this row. With positions [0, 2], row 1
		// misses with -2 and maps to 0, and row 3 misses with -3 and maps to 1.
		int index = Arrays.binarySearch(mPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}
	

}
