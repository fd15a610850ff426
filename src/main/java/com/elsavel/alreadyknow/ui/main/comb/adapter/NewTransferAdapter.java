/*
 * Lists the stocks in a planned adjustment. Each row shows the name, the code, a reference cost
 * price, the current weight moving to the target weight as percentages, and a buy or non-buy flag
 * held in the selected state of an ImageView. The percentage and flag rules match
 * DetailTransferPositionListAdapter, and this adapter adds the code and the price.
 */
package com.elsavel.alreadyknow.ui.main.comb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.comb.LastAdjustBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 拟调仓adapter列表
 *
 */
public class NewTransferAdapter extends BaseAdapter {

    private Context mContext;

    private List<LastAdjustBean> stockList;

    public NewTransferAdapter(Context mContext, List<LastAdjustBean> stockList) {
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
        // Returns the bean itself, and the id is simply the position.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_new_transfer_item, null);
            viewHolder = new ViewHolder();

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_name);
            viewHolder.codeText = (TextView) convertView.findViewById(R.id.textView_code);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.textView_price);
            viewHolder.floatText = (TextView) convertView.findViewById(R.id.textView_float);
            viewHolder.business = (ImageView) convertView.findViewById(R.id.imageView_business);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Always prints two decimals with at least one integer digit.
        DecimalFormat df = new DecimalFormat("######0.00");
        LastAdjustBean bean = stockList.get(position);
        viewHolder.nameText.setText(bean.getStockName());
        viewHolder.codeText.setText(bean.getStockCode());

        // pureValue and aimQuantity are fractional strings scaled by 100. For example, "0.3" and
        // "0" render as 30.00%, a tab and arrow, then 0.00%, which shows a full exit from that
        // stock.
        viewHolder.floatText.setText(new StringBuilder(df.format(Double.parseDouble(bean.getPureValue()) * 100)).append
                ("%\t -->\t ").append(df.format(Double.parseDouble(bean.getAimQuantity()) * 100)).append("%").toString());
        // The current price is appended after the label exactly as the bean holds it, without
        // decimal formatting.
        viewHolder.priceText.setText("参考成本价：" + bean.getCurrentPrice());
        // Only "b" selects the image. Both branches set the state so that a recycled row never
        // keeps the previous row's flag.
        if (bean.getEntrustDirection().equals("b")) {
            viewHolder.business.setSelected(true);
        } else {
            viewHolder.business.setSelected(false);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView nameText, codeText, priceText, floatText;
        public ImageView business;
    }

}
