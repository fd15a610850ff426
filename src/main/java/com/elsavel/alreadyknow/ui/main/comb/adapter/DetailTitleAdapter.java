/*
 * Builds the legend rows for a holdings ring chart: row n takes holding n from positionList and
 * color n from colorList, so the lists must line up by index and colorList must be at least as
 * long. Each color string goes through Color.parseColor and each quantity fraction is shown as a
 * percent.
 */
package com.elsavel.alreadyknow.ui.main.comb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.comb.PortfolioPositions;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 持仓环形图的图例：颜色、股票名称、仓位
 */
public class DetailTitleAdapter extends BaseAdapter {

	private Context mContext;
	private List<PortfolioPositions> positionList;
	private List<String> colorList;

	public DetailTitleAdapter(Context mContext, List<PortfolioPositions> positionList, List<String> colorList) {
		this.mContext = mContext;
		this.positionList = positionList;
		this.colorList = colorList;
	}

	@Override
	public int getCount() {
		return positionList.size();
	}

	@Override
	public Object getItem(int position) {
		return positionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_detail_position_title_item, null);
			viewHolder = new ViewHolder();
			viewHolder.colorView = convertView.findViewById(R.id.view_color);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_name);
			viewHolder.percentText = (TextView) convertView.findViewById(R.id.textView_percent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PortfolioPositions bean = positionList.get(position);
		// Keeps at least one integer digit and exactly two decimals, e.g. quantity "0.125" times
		// 100 gives 12.5, shown as "12.50%"; quantity must be numeric text for parseDouble.
		DecimalFormat df = new DecimalFormat("######0.00");
		// Color strings must be in a form Color.parseColor accepts, such as "#RRGGBB"; other text
		// throws IllegalArgumentException.
		viewHolder.colorView.setBackgroundColor(Color.parseColor(colorList.get(position)));
		viewHolder.nameText.setText(bean.getStockName());
		viewHolder.percentText.setText(df.format(Double.parseDouble(bean.getQuantity()) * 100) + "%");
		return convertView;
	}

	public class ViewHolder {
		public View colorView;
		public TextView nameText;
		public TextView percentText;
	}
}
