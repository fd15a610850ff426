/*
 * Lists historical net values by trading day. Each row shows the day, the value as text, and a
 * progress bar that sizes the value against the bean's own max value.
 */
package com.elsavel.alreadyknow.ui.main.comb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.comb.HistoryBean;

import java.util.List;

/**
 * 历史净值适配器
 *
 */
public class HistoryNetWorthAdapter extends BaseAdapter {

    private List<HistoryBean> historyList;
    private Context mContext;

    public HistoryNetWorthAdapter(Context mContext, List<HistoryBean> historyList) {
        super();
        this.historyList = historyList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, and the id is simply the position.
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_history_networth_item, null);
            viewHolder = new ViewHolder();

            viewHolder.dateText = (TextView) convertView.findViewById(R.id.textView_date);
            viewHolder.totalText = (TextView) convertView.findViewById(R.id.textView_total);
            viewHolder.stock = (ProgressBar) convertView.findViewById(R.id.progressbar_stock);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HistoryBean bean = historyList.get(position);
        viewHolder.dateText.setText(bean.getTradeDay());
        // Appending the value to an empty StringBuilder turns it into its default string form for
        // display.
        viewHolder.totalText.setText(new StringBuilder().append(bean.getValue()).toString());

        // The bar shows the value's share of getMaxValue, scaled to 0–100 and truncated by the int
        // cast. A row whose value equals its max sets a progress of 100.
        viewHolder.stock.setProgress((int) (bean.getValue() / bean.getMaxValue() * 100));

        return convertView;
    }


    public class ViewHolder {
        public TextView dateText;
        public TextView totalText;
        public ProgressBar stock;
    }

}
