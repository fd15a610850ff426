/*
 * Adds nothing to MediaListViewAdapter; it only passes the context and result list to its
 * constructor.
 */
package com.elsavel.alreadyknow.ui.main.choice.adapter;

import android.content.Context;

import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.MediaListViewAdapter;

import java.util.List;

/**
 * 搜索结果：媒体，行与媒体列表相同
 */
public class SearchMediaAdapter extends MediaListViewAdapter {

	public SearchMediaAdapter(Context mContext, List<MediaBean> mediaList) {
		super(mContext, mediaList);
	}
}
