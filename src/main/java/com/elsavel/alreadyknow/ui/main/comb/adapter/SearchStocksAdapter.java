/*
 * Shows stock search results, each with an add toggle and a halt label. mList holds one Boolean
 * per result, set to true when that stock's code also appears in tempList, the stocks already
 * chosen. Tapping the toggle never changes mList itself. Instead it reports the position and the
 * wanted action, add or remove, to the registered OnItemClickListener. The icon only changes after
 * notifyDataChanged rebuilds mList from an updated tempList.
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
import com.elsavel.alreadyknow.bean.comb.StockBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表适配器
 *
 */
public class SearchStocksAdapter extends BaseAdapter {

    private List<StockBean> stockList;
    private Context mContext;
    /**
     * Must be set through setOnItemClickListener before any toggle is tapped, because the click
     * handler calls it directly.
     */
    public OnItemClickListener mOnClick;
    //选中的个股,实现加号-->对号的效果
    public List<Boolean> mList;

    public SearchStocksAdapter(Context mContext, List<StockBean> stockList, List<StockBean> tempList) {
        super();
        this.stockList = stockList;
        this.mContext = mContext;
        // Created empty before initCheckedList runs, because that method only appends to it.
        this.mList = new ArrayList<Boolean>();
        //加载已选个股
        initCheckedList(tempList);
    }

    /**
     * 数据改变
     */
    public void notifyDataChanged(List<StockBean> searchList, List<StockBean> tempList) {
        // stockList is swapped first because initCheckedList walks stockList to build the flags.
        this.stockList = searchList;
        //需要清空
        mList.clear();
        // The flags are rebuilt only after mList is cleared, since initCheckedList appends. This
        // keeps flag i matched to result i.
        initCheckedList(tempList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stockList.size();
    }

    @Override
    public Object getItem(int position) {
        return stockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_search_stocks_item, null);
            viewHolder = new ViewHolder();

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_name);
            viewHolder.codeText = (TextView) convertView.findViewById(R.id.textView_code);
            viewHolder.haltText = (TextView) convertView.findViewById(R.id.textView_halt);
            viewHolder.addButton = (ImageView) convertView.findViewById(R.id.imageView_addbutton);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StockBean bean = stockList.get(position);
        viewHolder.nameText.setText(bean.getName());
        viewHolder.codeText.setText(bean.getStockCode());
        // A new listener is set on each bind so that it captures this bind's final position, not
        // the position the recycled view first had.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current state. A checked row asks for removal (false),
                // and an unchecked row asks for addition (true).
                if (mList.get(position)) {
                    mOnClick.onClick(position, false);
                } else {
                    mOnClick.onClick(position, true);
                }
            }
        });

        // Both branches set the state so that a recycled button never shows another row's check.
        if (mList.get(position)) {
            viewHolder.addButton.setSelected(true);
        } else {
            viewHolder.addButton.setSelected(false);
        }
        //isDelist不为"0"时显示停牌
        if (bean.getIsDelist().equals("0")) {
            viewHolder.haltText.setVisibility(android.view.View.GONE);
        } else {
            viewHolder.haltText.setVisibility(android.view.View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Item点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onClick) {
        this.mOnClick = onClick;
    }

    /**
     * Appends one flag per entry of stockList, in order, by comparing stock codes against every
     * entry of tempList. An empty tempList makes every flag false. A code listed twice in tempList
     * still yields a single true. Callers must start from an empty mList.
     */
    public void initCheckedList(List<StockBean> tempList) {
        //默认选中状态未不选中
        for (int i = 0; i < stockList.size(); i++) {
            StockBean stockBean = stockList.get(i);
            String stockCode = stockBean.getStockCode();
            boolean isSame = false;

            for (int j = 0; j < tempList.size(); j++) {
                StockBean tempBean = tempList.get(j);
                String tempCode = tempBean.getStockCode();
                // There is no break after a match, so the scan runs through all of tempList. The
                // result is the same either way.
                if (stockCode.equals(tempCode)) {
                    isSame = true;
                }
            }

            if (isSame) {
                mList.add(true);
            } else {
                mList.add(false);
            }
        }
    }

    public class ViewHolder {
        public TextView nameText;
        public TextView codeText;
        public TextView haltText;//停牌
        public ImageView addButton;
    }

    //Listener监听
    public interface OnItemClickListener {
        /**
         * position indexes the current search results, and addStocks is true when the user asks to
         * add that stock and false when asking to remove it.
         */
        void onClick(int position, boolean addStocks);
    }

}
