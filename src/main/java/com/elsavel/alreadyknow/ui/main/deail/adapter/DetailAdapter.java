/*
 * Binds a list of CommentBean items to rows of the detail list item layout, recycling row views
 * through a ViewHolder kept in each view's tag. The list is held by reference, so the owner's
 * changes appear after notifyDataSetChanged. The isShow flag set at construction decides whether
 * rows show their reply count, and tapping a row's avatar opens RecommendActivity for that
 * comment's author.
 */
package com.elsavel.alreadyknow.ui.main.deail.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.media.detail.CommentBean;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;

import java.util.List;

public class DetailAdapter extends BaseAdapter
{
	private List<CommentBean> commentList;
	private Context mContext;
	/**
	 * Fixed for the adapter's life: true shows 共N条回答 on each row, false hides that view.
	 */
	private boolean isShow=false;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public DetailAdapter(Context mContext, List<CommentBean> commentList, boolean isShow) 
	{
		super();
		this.commentList = commentList;
		this.mContext = mContext;
		this.isShow = isShow;
	}

	@Override
	public Object getItem(int position) 
	{
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Positions double as ids, so ids are not stable across list changes.
		return position;
	}

	@Override
	public int getCount() 
	{
		return commentList.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
		// A null view means a fresh row, so it is inflated and its child views are cached;
		// otherwise the holder stored in the tag is reused.
		if( view == null )
		{
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_detail_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (CircleImageView) view.findViewById(R.id.detail_head_imageView);
			viewHolder.name = (TextView) view.findViewById(R.id.detail_name_textview);
			viewHolder.content = (TextView) view.findViewById(R.id.detail_content_textview);
			viewHolder.datetime = (TextView) view.findViewById(R.id.detail_datetime_textview);
			viewHolder.replyCount = (TextView) view.findViewById(R.id.detail_replycount_textview);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		final CommentBean bean = commentList.get(position);
		viewHolder.name.setText(bean.getNickname());
		viewHolder.datetime.setText(bean.getTime());
		// Both branches set visibility because a recycled row keeps the state of the comment it
		// showed before.
		if( isShow )
		{
			viewHolder.replyCount.setVisibility(View.VISIBLE);
			viewHolder.replyCount.setText("共"+bean.getReplyCount()+"条回答");
		}
		else
			viewHolder.replyCount.setVisibility(View.GONE);
		viewHolder.content.setText(bean.getContent());
		imageLoader.displayImage(bean.getPortrait(), viewHolder.image, ToolImages.getOptionsHead());
		// A new listener is set on each bind so a recycled avatar opens the current row's user.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RecommendActivity.class);
				// userId must be numeric text; Integer.parseInt throws on anything else when the
				// avatar is tapped.
				intent.putExtra("userId", Integer.parseInt(bean.getUserId()));
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	public class ViewHolder
	{
		public CircleImageView image;
		public TextView name, datetime, content, replyCount;
	}
}
