/*
 * Binds a list of MediaBean items to rows of the fragment_media_listview_item layout, showing
 * author, title, content and release time and loading the portrait image through the shared
 * ImageLoader. Rows are recycled: a ViewHolder caching the row's child views is stored as the
 * view's tag on first inflation and read back when the list passes in a convertView. Tapping a
 * row's portrait opens RecommendActivity for that item's user.
 */
package com.elsavel.alreadyknow.ui.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;

import java.util.List;

/**
 * 分类适配器*/
public class MediaListViewAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in, so a caller that changes this list and then calls
     * notifyDataSetChanged sees the new rows without building a new adapter.
     */
    private List<MediaBean> mediaList;
    private Context mContext;
    /**
     * ImageLoader.getInstance returns the library's process-wide singleton, so every adapter
     * shares one loader and its caches.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public MediaListViewAdapter(Context mContext, List<MediaBean> mediaList) {
        this.mediaList = mediaList;
        this.mContext = mContext;
    }

    @Override
    public Object getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever rows before it are added
        // or removed.
        return position;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_media_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (CircleImageView) convertView.findViewById(R.id.media_head_imageView);
            viewHolder.name = (TextView) convertView.findViewById(R.id.media_name_textview);
            viewHolder.title = (TextView) convertView.findViewById(R.id.media_title_textview);
            viewHolder.content = (TextView) convertView.findViewById(R.id.media_content_textview);
            viewHolder.datetime = (TextView) convertView.findViewById(R.id.media_datetime_textview);
            viewHolder.star = (ImageView) convertView.findViewById(R.id.media_star_imageview);
            viewHolder.recommend = (ImageView) convertView.findViewById(R.id.media_recommend_imageview);
            viewHolder.hot = (ImageView) convertView.findViewById(R.id.media_hot_imageview);

            // Storing the holder as the tag lets a recycled row skip every findViewById call.
            convertView.setTag(viewHolder);
        } else {
            // A recycled view carries the tag set above, because it was inflated by this method.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MediaBean bean = mediaList.get(position);
        viewHolder.name.setText(bean.getAuth());
        viewHolder.title.setText(bean.getTitle());
        viewHolder.content.setText(bean.getContent());
        viewHolder.datetime.setText(bean.getReleaseTime());
        // The loader fetches the image asynchronously and sets it on the view when ready.
        imageLoader.displayImage(bean.getUserPortrait(), viewHolder.image, ToolImages.getOptionsHead());
        // A new listener is attached on every bind, replacing the one from the row's previous
        // item, so a recycled row always opens the user of the item it now shows.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RecommendActivity.class);
                // The bean holds the user id as a string; it must parse as an int, otherwise
                // Integer.parseInt throws NumberFormatException at tap time.
                intent.putExtra("userId", Integer.parseInt(bean.getUserId()));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so they are looked up once per inflated row.
     */
    public class ViewHolder {
        public CircleImageView image;
        public TextView name;
        public TextView title;
        public TextView content;
        public TextView datetime;
        public ImageView star;
        public ImageView recommend;
        public ImageView hot;

    }
}
