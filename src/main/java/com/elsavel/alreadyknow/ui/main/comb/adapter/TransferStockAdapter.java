/*
 * Binds a list of StockBean rows to inflated stock item views for a list widget. getView inflates
 * the row layout only when no recycled view is passed in, caches its six child views in a
 * ViewHolder stored as the view's tag, then fills name, code, price, change and share fields plus
 * a progress bar from the bean at that position. updateStockAdapter swaps in a new list and asks
 * for a redraw, and getCount, getItem and getItemId all read that same current list.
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
import com.elsavel.alreadyknow.bean.comb.StockBean;
import com.elsavel.alreadyknow.util.DrawableUtils;

import java.util.List;

public class TransferStockAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Held by reference, so getCount and getView always see the list last passed in; a null list
     * makes getCount throw.
     */
    private List<StockBean> stockList;
    
    public TransferStockAdapter(Context context,List<StockBean> list){
        stockList = list;
        mContext = context;
    }
    
    //更新adapter
    public void updateStockAdapter(List<StockBean> list){
        // Replaces the whole list rather than merging; notifyDataSetChanged makes the view query
        // getCount and getView again for the new rows.
        stockList = list;
        notifyDataSetChanged();
    }
    
    public class ViewHolder{
        private ProgressBar mProgressBar;//进度条
        public TextView nameText;      //名字
        public TextView codeText;//代码
        public TextView priceText;//价格
        public TextView floatText;//涨跌幅
        public TextView percentText;//所占百分比
    }
    
    @Override
    public Object getItem(int position) {
        return stockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id matches the same bean only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public int getCount() {
        return stockList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh slot inflates without a parent and looks its children up once; setTag lets
        // recycled views skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_transfer_stock_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressbar_stock);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_name);
            viewHolder.codeText = (TextView) convertView.findViewById(R.id.textView_code);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.textView_price);
            viewHolder.floatText = (TextView) convertView.findViewById(R.id.textView_float);
            viewHolder.percentText = (TextView) convertView.findViewById(R.id.textView_percent);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        StockBean bean = stockList.get(position);
        //设置名称，代码
        viewHolder.nameText.setText(bean.getName());
        viewHolder.codeText.setText(bean.getStockCode());
        //判断设置价格
        viewHolder.priceText.setText(bean.getPrice() == null ? "0.00" : bean.getPrice());
        //判断设置涨跌幅度
        String str = bean.getFloats() == null ? "0.00%" : bean.getFloats();
        // A missing change value shows as "(0.00%)", and a value such as "1.25%" shows as
        // "(1.25%)".
        viewHolder.floatText.setText("(" + str + ")");
        //设置占总仓百分比
        viewHolder.percentText.setText((int)bean.getPercent() + "%");
        
        // The (int) cast drops the fraction, so a percent of 37.8 shows as "37%" above and sets
        // the bar to 37.
        viewHolder.mProgressBar.setProgress((int)bean.getPercent());
        // Each row passes its 1-based position, so row 0 asks for drawable index 1 and row 3 asks
        // for 4.
        viewHolder.mProgressBar.setProgressDrawable(DrawableUtils.setBackDrawable(mContext, position+1));
        
        return convertView;
    }

}
