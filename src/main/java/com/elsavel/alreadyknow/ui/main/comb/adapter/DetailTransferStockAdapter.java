/*
 * Shows the stocks in a position after an adjustment. Each row has the stock's name, code, price,
 * change in parentheses, and weight given both as a two-decimal percentage and as a progress bar.
 * The bar's drawable comes from DrawableUtils and is keyed by the row's 1-based number, so each
 * row can be styled by its rank.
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

import java.text.DecimalFormat;
import java.util.List;

/**
 * 调仓个股列表适配器
 *
 */
public class DetailTransferStockAdapter extends BaseAdapter {

    private List<StockBean> stockList;
    private Context mContext;

    public DetailTransferStockAdapter(Context mContext, List<StockBean> stockList) {
        super();
        this.stockList = stockList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return stockList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the detail adapters, this one returns the bean as the item and uses the position
        // as the id.
        return stockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_transfer_stock_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressbar_stock);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_name);
            viewHolder.codeText = (TextView) convertView.findViewById(R.id.textView_code);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.textView_price);
            viewHolder.floatText = (TextView) convertView.findViewById(R.id.textView_float);
            viewHolder.percentText = (TextView) convertView.findViewById(R.id.textView_percent);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Always prints two decimals with at least one integer digit.
        DecimalFormat df = new DecimalFormat("######0.00");
        StockBean bean = stockList.get(position);
        viewHolder.nameText.setText(bean.getName());
        viewHolder.codeText.setText(bean.getStockCode());
        // A null price shows as "0.00", and a null change shows as "0.00%" inside the parentheses.
        // Any other value is shown exactly as the bean holds it.
        viewHolder.priceText.setText(bean.getPrice() == null ? "0.00" : bean.getPrice());
        viewHolder.floatText.setText(new StringBuilder("(")
                .append(bean.getFloats() == null ? "0.00%" : bean.getFloats()).append(")").toString());
        // getPercent is a fraction of the whole, so 0.256 renders as "25.60%".
        viewHolder.percentText.setText(new StringBuilder(df.format(bean.getPercent() * 100)).append("%").toString());

        // The cast truncates toward zero, so a percent of 0.256 sets a progress of 25, not 26.
        viewHolder.mProgressBar.setProgress((int) (bean.getPercent() * 100));
        // The value passed is position + 1, so the first row asks for drawable 1. The drawable is
        // set on every bind so that a recycled bar takes the style of its new row.
        viewHolder.mProgressBar.setProgressDrawable(DrawableUtils.setBackDrawable(mContext, position + 1));

        return convertView;
    }


    public class ViewHolder {
        public TextView nameText, codeText, priceText, floatText, percentText;
        private ProgressBar mProgressBar;
    }

}
