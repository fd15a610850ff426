/*
 * Binds combination records to list rows: author, name, a follower count and a round progress view
 * whose value is the income as a percent. A type string, set at construction or by
 * notifyDataChanged, picks the progress label or hides the follow button. Two flags set at
 * construction decide whether a time line is shown. Taps on a row's follow button go out by
 * position to the listener registered through setOnAttentionClickListener.
 */
package com.elsavel.alreadyknow.ui.main.fragment.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.comb.CombBean;
import com.elsavel.alreadyknow.widget.view.RoundProgressView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class AllCombListViewAdapter extends BaseAdapter{

	private Context mContext;
	private List<CombBean> mList = null;
	/**
	 * Matched by string in getView; this default matches none of the branches there, so no
	 * progress label is set.
	 */
	private String mType = "income:total";
	private boolean isShowReleaseTime = false;
	/**
	 * Both flags fill the same releaseText; when both are true, the update label written second
	 * replaces the release label.
	 */
	private boolean isShowTransferTime = false;
	
	public class ViewHolder{
		public TextView nameText;
		public TextView titleText;
		public RoundProgressView progress;
		public ImageView attentionButton;
		public TextView attentionText;
		public TextView releaseText;
		public View viewLine;
	}
	
	
	public AllCombListViewAdapter(Context context,List<CombBean> list){
		this.mList = list;
		this.mContext = context;
	}
	
	public AllCombListViewAdapter(Context context,List<CombBean> list,String type){
		this.mList = list;
		this.mContext = context;
		this.mType = type;
	}
	
	
	public AllCombListViewAdapter(Context context,List<CombBean> list,boolean isShowReleaseTime,String type){
		this.mList = list;
		this.mContext = context;
		this.isShowReleaseTime = isShowReleaseTime;
		this.mType = type;
	}
	
	/**
	 * Leaves mType at its default, so no progress label is chosen.
	 */
	public AllCombListViewAdapter(Context context,List<CombBean> list,
			boolean isShowReleaseTime,boolean isShowTransferTime){
		this.mList = list;
		this.mContext = context;
		this.isShowReleaseTime = isShowReleaseTime;
		this.isShowTransferTime = isShowTransferTime;
	}
	
	
	/**
	 * Replaces list and type together so that the next getView calls read both new values, then
	 * asks the list to redraw.
	 */
	public void notifyDataChanged(List<CombBean> list,String type){
		this.mList = list;
		this.mType = type;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// The recycled row's ViewHolder comes back from its tag, so findViewById runs only when a
		// row is first inflated.
		ViewHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_listview_item, null);
			holder = new ViewHolder();
			holder.progress = (RoundProgressView) view.findViewById(R.id.roundProgressView);
			holder.attentionButton = (ImageView) view.findViewById(R.id.imageView_attention_button);
			holder.nameText = (TextView) view.findViewById(R.id.name_textView);
			holder.titleText = (TextView) view.findViewById(R.id.title_textView);
			holder.attentionText = (TextView) view.findViewById(R.id.attention_count_textView);
			holder.releaseText = (TextView) view.findViewById(R.id.release_time_textView);
			holder.viewLine = view.findViewById(R.id.view_line);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		CombBean bean = mList.get(position);
		holder.nameText.setText(bean.getAuth());
		holder.titleText.setText(bean.getName());
		// Builds two coloured spans, the count and then a fixed label, and renders them through
		// Html.fromHtml into one TextView.
		String attention = "<font color='#696969'>" + bean.getAttentionCount() + "</font>";
		String person = "<font color='#8e9295'>人关注</font>";
		holder.attentionText.setText(Html.fromHtml(attention + person));
		
		// Only the first matching type acts: the income types set the progress label, and
		// PersonalCombActivity hides the follow button while keeping its space.
		if(mType.equals("income:day")){
			holder.progress.setText(mContext.getResources().getString(R.string.popularity_list_dayily_income));
		}else if(mType.equals("income:week")){
			holder.progress.setText(mContext.getResources().getString(R.string.popularity_list_weekly_income));
		}else if(mType.equals("income:month")){
			holder.progress.setText(mContext.getResources().getString(R.string.popularity_list_monthly_income));
		}else if(mType.equals("income:sum")){
			holder.progress.setText(mContext.getResources().getString(R.string.popularity_list_total_income));
		}else if(mType.equals("PersonalCombActivity")){
			holder.attentionButton.setVisibility(View.INVISIBLE);
		}
		
		if(isShowReleaseTime){
			holder.viewLine.setVisibility(View.VISIBLE);
			holder.releaseText.setVisibility(View.VISIBLE);
			
			
			// Same span layout as the follower line: the bean's time followed by a fixed label.
			String time = "<font color='#5290ff'>" + bean.getTime() + "</font>";
			String release = "<font color='#8e9295'>发布</font>";
			holder.releaseText.setText(Html.fromHtml(time + release));
		}
		
		
		if(isShowTransferTime){
			holder.viewLine.setVisibility(View.VISIBLE);
			holder.releaseText.setVisibility(View.VISIBLE);
			
			String time = "<font color='#5290ff'>" + bean.getTime() + "</font>";
			String release = "<font color='#8e9295'>" + "更新" + "</font>";
			holder.releaseText.setText(Html.fromHtml(time + release));
		}
		
		
		// Income is a fraction. It is scaled to a percent, rounded to two decimals by formatting,
		// then parsed back; e.g. 0.1234 gives 12.34 (with a dot in every locale, as parsing expects).
		DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
		holder.progress.setProgress(Double.parseDouble(df.format(bean.getIncome() * 100)));
		
		// A new listener is set on each bind, or a recycled button would report the row it showed
		// before. mListener is read with no null check, so setOnAttentionClickListener must be
		// called before any tap.
		holder.attentionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.attentionClick(position);
			}
		});
		
		// Exactly "1" marks a followed item and any other value clears the selection, which must
		// be reset here for recycled rows.
		if(bean.getIsAttention().equals("1")){
			holder.attentionButton.setSelected(true);
		}else {
			holder.attentionButton.setSelected(false);
		}
		
		return view;
	}
	
	
	/**
	 * Implemented by the host to react to a follow tap; the position it gets also indexes getItem.
	 */
	public interface OnAttentionClickListener{
		public void attentionClick(int position);
	}
	
	private OnAttentionClickListener mListener;
	
	public void setOnAttentionClickListener(OnAttentionClickListener listener){
		this.mListener = listener;
	}


}
