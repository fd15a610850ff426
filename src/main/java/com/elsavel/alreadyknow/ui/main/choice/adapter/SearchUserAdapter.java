/*
 * Binds MediaUser search results into the follow-list row layout, reusing rows through a
 * ViewHolder kept in the view tag. Avatars load through the shared ImageLoader with the head
 * display options, which needs the loader initialized, as KnowApplication does at start.
 */
package com.elsavel.alreadyknow.ui.main.choice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.choice.MediaUser;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;

import java.util.List;

/**
 * 搜索结果：用户（头像、昵称）
 */
public class SearchUserAdapter extends BaseAdapter {

	private Context mContext;
	private List<MediaUser> userList;
	/**
	 * Taken once per adapter; getInstance returns the same shared loader every time.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SearchUserAdapter(Context mContext, List<MediaUser> userList) {
		this.mContext = mContext;
		this.userList = userList;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_personal_attention_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headImage = (CircleImageView) convertView.findViewById(R.id.imageView_head);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.textView_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MediaUser user = userList.get(position);
		viewHolder.nameText.setText(user.getNickName());
		// displayImage loads asynchronously and is tied to the view, so a recycled row's avatar is
		// replaced by the new user's image rather than showing the old one.
		imageLoader.displayImage(user.getPortrait(), viewHolder.headImage, ToolImages.getOptionsHead());
		return convertView;
	}

	/**
	 * Holds the two row views found once when a row is inflated.
	 */
	public class ViewHolder {
		public CircleImageView headImage;
		public TextView nameText;
	}
}
