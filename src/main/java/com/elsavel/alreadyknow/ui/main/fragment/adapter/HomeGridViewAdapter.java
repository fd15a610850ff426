/*
 * Fills a grid of recommended people, each cell showing a round portrait loaded by the image
 * loader, a name and an add or followed icon. Tapping the icon reports the cell position to the
 * onImageClickListener given in the constructor, through one of two callbacks chosen by the
 * person's follow state.
 */
package com.elsavel.alreadyknow.ui.main.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.home.RecommendBean;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;

import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter{
	
	
	private List<RecommendBean> list;
	private Context mContext;
	/**
	 * Shared loader instance; displayImage loads the portrait URL asynchronously into the head
	 * view with the head display options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public class ViewHolder{
		public CircleImageView headView;
		public TextView nameText;
		public ImageView addImage;
	}
	
	public HomeGridViewAdapter(Context context,List<RecommendBean> list,onImageClickListener listener){
		this.list = list;
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_gridview_item, null);
			holder = new ViewHolder();
			holder.headView = (CircleImageView) convertView.findViewById(R.id.head_imageView);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_textView);
			holder.addImage = (ImageView) convertView.findViewById(R.id.add_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		RecommendBean recommendBean = list.get(position);
		holder.nameText.setText(recommendBean.getName());
		imageLoader.displayImage(recommendBean.getPortrait(), holder.headView, ToolImages.getOptionsHead());
		// Only "0" counts as not followed; any other value shows the followed icon and wires the
		// remove callback. Both icon and listener are set on every bind, so a recycled cell drops
		// its previous state and position.
		if(recommendBean.getIsAttention().equals("0")){
			holder.addImage.setImageResource(R.drawable.home_gridview_item_add);
			holder.addImage.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					mListener.onAddImageClick(position);
				}
			});
		}else{
			holder.addImage.setImageResource(R.drawable.home_gridview_item_true);
			holder.addImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onReomveImageClick(position);
				}
			});
		}
		
		return convertView;
	}
	
	
	/**
	 * Callbacks get the grid position, usable with getItem. The adapter never changes isAttention
	 * itself, so the icon switches only after the host updates the bean and the cell is bound
	 * again.
	 */
	public interface onImageClickListener{
		void onAddImageClick(int position);
		void onReomveImageClick(int position);
	}
	
	private onImageClickListener mListener;
	 

}
