/*
 * Fills one row layout with search results of either kind, chosen once by the constructor used:
 * the two-argument form shows LiveBean items with time, title, content and read count, the
 * three-argument form shows plain strings in the title only. isStock picks the list in every
 * method and the other list stays null, so each adapter serves one kind only.
 */
package com.elsavel.alreadyknow.ui.main.choice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.live.LiveBean;

import java.util.List;

/**
 * 搜索结果：直播资讯；isStock 时为股票（"代码\t名称"）
 */
public class SearchInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<LiveBean> infoList;
	private List<String> stockList;
	private boolean isStock = false;

	public SearchInfoAdapter(Context mContext, List<LiveBean> infoList) {
		this.mContext = mContext;
		this.infoList = infoList;
	}

	public SearchInfoAdapter(Context mContext, List<String> stockList, boolean isStock) {
		this.mContext = mContext;
		this.stockList = stockList;
		this.isStock = isStock;
	}

	@Override
	public int getCount() {
		return isStock ? stockList.size() : infoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a String or a LiveBean depending on isStock, so callers must cast to the
		// matching type.
		return isStock ? stockList.get(position) : infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Visibility is set only when a row is first built; since an adapter never switches kind,
		// recycled rows already have the right views hidden.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_live_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.live_listview_item_time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.live_listview_item_title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.live_listview_item_content);
			viewHolder.readCount = (TextView) convertView.findViewById(R.id.live_listview_item_readcount);
			// 搜索结果不按日期分组
			convertView.findViewById(R.id.live_listview_item_head_layout).setVisibility(View.GONE);
			if (isStock) {
				viewHolder.time.setVisibility(View.GONE);
				viewHolder.content.setVisibility(View.GONE);
				viewHolder.readCount.setVisibility(View.GONE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (isStock) {
			viewHolder.title.setText(stockList.get(position));
		} else {
			LiveBean bean = infoList.get(position);
			// Date and time join with a space, and the read count follows two tabs after its
			// label.
			viewHolder.time.setText(bean.getReleaseDate() + " " + bean.getReleaseTime());
			viewHolder.title.setText(bean.getTitle());
			viewHolder.content.setText(bean.getContent());
			viewHolder.readCount.setText("阅读\t\t" + bean.getViewcount());
		}
		return convertView;
	}

	/**
	 * Caches the row's text views in the tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView time;
		public TextView title;
		public TextView content;
		public TextView readCount;
	}
}
