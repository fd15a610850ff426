/*
 * Lists adjustment events. Each element of mList is a map that pairs one PortfolioAdjustPositions
 * header with its list of LastAdjustBean stock changes. getView takes the map's first key, shows
 * its date, time and idea, and labels the RoundView with a fixed string. It then binds the row's
 * nested MyListView to a fresh DetailTransferPositionListAdapter over that key's stock changes, or
 * clears it when there are none.
 */
package com.elsavel.alreadyknow.ui.main.comb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.comb.LastAdjustBean;
import com.elsavel.alreadyknow.bean.comb.PortfolioAdjustPositions;
import com.elsavel.alreadyknow.util.DateUtils;
import com.elsavel.alreadyknow.widget.listview.MyListView;
import com.elsavel.alreadyknow.widget.view.RoundView;

import java.util.List;
import java.util.Map;

/**
 * 调仓详情持仓列表适配器
 *
 */
public class DetailTransferPositionAdapter extends BaseAdapter {

    /**
     * Only the first key returned by each map's keySet iterator is read, so any further entries in
     * a map are never shown.
     */
    private List<Map<PortfolioAdjustPositions, List<LastAdjustBean>>> mList;
    /**
     * Overwritten on every bind, so it only references the nested adapter created most recently.
     */
    private DetailTransferPositionListAdapter mAdapter;
    private Context mContext;

    /**
     * Constructor 调仓列表适配器
     */
    public DetailTransferPositionAdapter(Context mContext,
                                         List<Map<PortfolioAdjustPositions, List<LastAdjustBean>>> mList) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_detail_transfer_position_item, null);
            viewHolder = new ViewHolder();

            viewHolder.dateText = (TextView) convertView.findViewById(R.id.textView_date);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.textView_time);
            viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.textView_description);
            viewHolder.mRoundView = (RoundView) convertView.findViewById(R.id.roundView);
            viewHolder.mMyListView = (MyListView) convertView.findViewById(R.id.myListView_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<PortfolioAdjustPositions, List<LastAdjustBean>> mMaps = mList.get(position);
        // Each map must hold at least one entry, because next() on the iterator of an empty key
        // set throws NoSuchElementException.
        PortfolioAdjustPositions portfolioAdjustPositions = mMaps.keySet().iterator().next();

        // 日期
        viewHolder.dateText.setText(DateUtils.getDate(portfolioAdjustPositions.getCreateTime()));
        // 时间
        viewHolder.timeText.setText(DateUtils.getTime(portfolioAdjustPositions.getCreateTime()));
        //调仓思路
        viewHolder.descriptionText.setText(portfolioAdjustPositions.getIdea());
        // Every row gets the same label text from the comb_detail_transfer_thinking string
        // resource.
        viewHolder.mRoundView.setMiddleText(mContext.getResources().getString(R.string.comb_detail_transfer_thinking));

        // The value is fetched with the same key object that headed the row, so the header and its
        // stock changes stay paired.
        List<LastAdjustBean> mBeanList = mMaps.get(portfolioAdjustPositions);

        //最近调仓列表
        if (mBeanList != null && mBeanList.size() > 0) {
            // A new nested adapter is built on each bind because every row has its own stock list,
            // and a recycled MyListView must show the current row's list.
            mAdapter = new DetailTransferPositionListAdapter(mContext, mBeanList);
            viewHolder.mMyListView.setAdapter(mAdapter);
        } else {
            // 复用的item不保留上一条的调仓列表
            viewHolder.mMyListView.setAdapter(null);
        }

        return convertView;
    }


    /**
     * Caches the header texts, the RoundView and the nested MyListView for each row.
     */
    public class ViewHolder {
        public TextView dateText, timeText, descriptionText;
        public RoundView mRoundView;
        public MyListView mMyListView;
    }

}
