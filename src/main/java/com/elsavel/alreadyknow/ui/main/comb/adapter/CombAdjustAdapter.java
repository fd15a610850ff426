/*
 * Backs one list with either portfolio adjustment records or user comments, and the constructor
 * used decides which. Both kinds share one row layout and one ViewHolder. getCount and getView
 * branch on isComment to read from the matching list, so only that list needs to be set. Each row
 * shows a nickname, a time, some text and an avatar. Tapping the avatar opens RecommendActivity
 * with that row's user id as an int extra.
 */
package com.elsavel.alreadyknow.ui.main.comb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.comb.CombAdjustBean;
import com.elsavel.alreadyknow.bean.media.detail.CommentBean;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;

import java.util.List;

/**
 * 类描述：投资组合调仓记录列表适配器
 *
 */
public class CombAdjustAdapter extends BaseAdapter {

    private List<CombAdjustBean> adjustList;
    private List<CommentBean> commentList;
    private Context mContext;
    /**
     * Chooses which list getCount and getView read. Its default of false makes the first
     * constructor read adjustList.
     */
    private boolean isComment = false;//是否显示评论item
    /**
     * Shared loader instance. displayImage loads each avatar into the row's CircleImageView using
     * the head options from ToolImages.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Constructor 投资组合调仓记录列表适配器
     */
    public CombAdjustAdapter(Context mContext, List<CombAdjustBean> adjustList) {
        // Leaves commentList null and isComment false, so this adapter only ever reads adjustList.
        super();
        this.adjustList = adjustList;
        this.mContext = mContext;
    }

    /**
     * Constructor 用户评论内容适配器
     */
    public CombAdjustAdapter(Context mContext, List<CommentBean> commentList, boolean isComment) {
        // Leaves adjustList null, so callers pass true here for getCount and getView to read
        // commentList instead.
        super();
        this.commentList = commentList;
        this.mContext = mContext;
        this.isComment = isComment;
    }

    @Override
    public int getCount() {
        // The row count comes from whichever list the mode selects.
        return isComment ? commentList.size() : adjustList.size();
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
        // A recycled row already carries its ViewHolder as a tag. Only a new row is inflated and
        // has its child views looked up once.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_detail_listview_item, null);
            viewHolder = new ViewHolder();

            viewHolder.image = (CircleImageView) convertView.findViewById(R.id.detail_head_imageView);
            viewHolder.name = (TextView) convertView.findViewById(R.id.detail_name_textview);
            viewHolder.content = (TextView) convertView.findViewById(R.id.detail_content_textview);
            viewHolder.datetime = (TextView) convertView.findViewById(R.id.detail_datetime_textview);
            viewHolder.replyCount = (TextView) convertView.findViewById(R.id.detail_replycount_textview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (isComment) {
            final CommentBean bean = commentList.get(position);
            //昵称
            viewHolder.name.setText(bean.getNickname());
            //时间
            viewHolder.datetime.setText(bean.getTime());
            //内容
            viewHolder.content.setText(bean.getContent());
            //头像
            imageLoader.displayImage(bean.getPortrait(), viewHolder.image, ToolImages.getOptionsHead());

            // Only the comment branch touches replyCount. One adapter instance serves only one
            // mode, so an adjustment row never receives a recycled view whose reply count was set
            // by a comment.
            viewHolder.replyCount.setVisibility(View.VISIBLE);
            // For example, a reply count of 3 renders as 共3条回答.
            viewHolder.replyCount.setText("共" + bean.getReplyCount() + "条回答");

            // The listener is replaced on every bind so that a recycled avatar opens the user of
            // the bean now shown, not the one it first displayed.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, RecommendActivity.class);
                    // The bean keeps the user id as a String, and it is parsed to an int before
                    // being put in the extra.
                    intent.putExtra("userId", Integer.parseInt(bean.getUserId()));
                    mContext.startActivity(intent);
                }
            });

        } else {
            // The adjustment branch shows the nickname, the creation time and the idea text, and
            // leaves replyCount as the layout defines it.
            final CombAdjustBean bean = adjustList.get(position);
            //昵称
            viewHolder.name.setText(bean.getNickName());
            //时间
            viewHolder.datetime.setText(bean.getCreateTime());
            //内容
            viewHolder.content.setText(bean.getIdea());
            //头像
            imageLoader.displayImage(bean.getPortrait(), viewHolder.image, ToolImages.getOptionsHead());

            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, RecommendActivity.class);
                    intent.putExtra("userId", Integer.parseInt(bean.getUserId()));
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }


    /**
     * Caches the row's child views so that rebinding skips findViewById.
     */
    public class ViewHolder {
        public CircleImageView image;
        public TextView name, datetime, content, replyCount;
    }

}
