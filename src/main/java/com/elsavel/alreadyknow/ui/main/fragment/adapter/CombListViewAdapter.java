/*
 * Shows each combination's name and its income as percent text in a simple list, reusing row views
 * through a ViewHolder kept in the row's tag.
 */
package com.elsavel.alreadyknow.ui.main.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.comb.CombBean;

import java.text.DecimalFormat;
import java.util.List;

public class CombListViewAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<CombBean> combList;

	public class ViewHolder {
		public TextView name;
		public TextView percent;
	}
	
	public CombListViewAdapter(Context context,List<CombBean> list){
		this.combList = list;
		this.mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return combList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return combList.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_recommend_comb_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.textView_name);
			holder.percent = (TextView) view.findViewById(R.id.textView_percent);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		
		// Income is a fraction scaled by 100 and printed with two decimals and at least one
		// integer digit, so 0.0567 gives "5.67%". No locale is passed here, unlike
		// AllCombListViewAdapter, so the decimal separator follows the device default.
		DecimalFormat df = new DecimalFormat("######0.00");
		CombBean bean = combList.get(position);
		holder.name.setText(bean.getName());
		holder.percent.setText(df.format(bean.getIncome() * 100) + "%");
		
		return view;
	}
	
	

}
