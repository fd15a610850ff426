/*
 * Fills the nested list inside each adjustment row. Each line shows one stock's name, its weight
 * before and after as percentages, and a buy or non-buy flag expressed through the selected state
 * of an ImageView.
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
 * 详情持仓ListView列表适配器
 */
public class DetailTransferPositionListAdapter extends BaseAdapter {

    private List<LastAdjustBean> mList;
    private Context mContext;

    public DetailTransferPositionListAdapter(Context mContext,
                                             List<LastAdjustBean> mList) {
        super();
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_detail_transfer_position_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_name);
            viewHolder.floatText = (TextView) convertView.findViewById(R.id.textView_float);
            viewHolder.business = (ImageView) convertView.findViewById(R.id.stock_business);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The pattern always prints two decimals and at least one integer digit. For example,
        // 12.34 stays "12.34" and 5 becomes "5.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        LastAdjustBean lastAdjustBean = mList.get(position);

        viewHolder.nameText.setText(lastAdjustBean.getStockName());
        // Both getters return fractional weights as strings, which are parsed and scaled by 100.
        // For example, pureValue "0.1" and aimQuantity "0.25" render as 10.00%, a tab and arrow,
        // then 25.00%.
        viewHolder.floatText.setText(new StringBuilder(df.format(Double.parseDouble(lastAdjustBean.getPureValue()) * 100)).append("%\t -->\t ")
                .append(df.format(Double.parseDouble(lastAdjustBean.getAimQuantity()) * 100)).append("%").toString());
        // Only the exact string "b" selects the image, which the layout's state drawable can show
        // as a buy. Both branches set the state so that a recycled view never keeps the previous
        // row's flag.
        if (lastAdjustBean.getEntrustDirection().equals("b")) {
            viewHolder.business.setSelected(true);
        } else {
            viewHolder.business.setSelected(false);
        }

        return convertView;
    }


    public class ViewHolder {
        public TextView nameText, floatText;
        public ImageView business;
    }

}
