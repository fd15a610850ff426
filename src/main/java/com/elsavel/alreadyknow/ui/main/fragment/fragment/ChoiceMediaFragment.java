/*
 * Shows the user's followed media items (productType MEDIAINFO) in a pull-to-refresh list fetched
 * ten per page, and opens DetailAcivity for a tapped item. getAttentions posts a paged query
 * tagged with request code 98; onHttpReqConnSuccess parses the response's data array into
 * MediaBean objects and adds them to mediaList, which MediaListViewAdapter renders by reference.
 * Pull-down resets pageIndex to 0 and pull-up increments it, each after a 500 ms delay, and a page
 * the server rejects rolls the index back.
 */
package com.elsavel.alreadyknow.ui.main.fragment.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseFragment;
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.MediaListViewAdapter;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PullListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选分类界面*/
public class ChoiceMediaFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sent to DetailAcivity under the key "TAG" alongside the tapped bean.
     */
    private static String TAG = "MEDIAINFO";

    @ViewInject(R.id.choice_media_listview)
    private PullListView mListView;
    private MediaListViewAdapter mMediaListViewAdapter;
    @ViewInject(R.id.choice_media_refresh_view)
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullToRefreshUtils mPullToRefreshUtils;

    /**
     * Zero-based page sent to the server; page 0 also clears mediaList on a successful response.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Shared by reference with the adapter, so filling it and calling notifyDataSetChanged updates
     * the list.
     */
    private List<MediaBean> mediaList;

    private View mRootView;

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated only once; later calls hand back the same view tree.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_choice_media, container, false);
        }
        return mRootView;
    }

    @Override
    public void initView() {
        // Created before the first request because the response handler clears and fills this
        // list.
        mediaList = new ArrayList<MediaBean>();
        mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);

        getAttentions();
        showLoadingDialog();
    }

    @Override
    public void setListener() {
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
    }

    /**
     * 查询关注列表*/
    private void getAttentions() {
        String params = "";
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            child.put("pageIndex", pageIndex);
            child.put("pageSize", pageSize);
            // The product type is what separates this fragment's media follows from the portfolio
            // list.
            child.put("productType", "MEDIAINFO");
            parent.put("params", child);
            parent.put("deviceId", "");
            parent.put("mobileNum", "");
            parent.put("token", TokenUtils.getToken(getActivity()));
            params = parent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 98 comes back as what in onHttpReqConnSuccess and selects the list-loading case.
        httpSingleRequest("https://app.example/EarlySee-app/attention/getAttentions", true, params, this, 98);
    }

    @Override
    public void onHttpReqConnSuccess(byte[] result, int what) {
        super.onHttpReqConnSuccess(result, what);
        try {
            JSONObject json = JSONObject.parseObject(new String(result));
            switch (what) {
                case 98:
                    if (json.getBoolean("success")) {
                        // Only the first page replaces the contents; e.g. a 10-item first page
                        // plus a 7-item second page leaves 17 beans.
                        if (pageIndex == 0) mediaList.clear();
                        JSONArray dataArray = json.getJSONArray("data");
                        for (int i = 0; i < dataArray.size(); i++) {
                            JSONObject data = (JSONObject) dataArray.get(i);
                            // Gson maps each element's JSON fields onto a new MediaBean.
                            MediaBean bean = new Gson().fromJson(data.toString(), MediaBean.class);
                            mediaList.add(bean);
                        }
                        // && binds tighter than ||, so an adapter is created when the list is
                        // non-empty, or refreshed whenever one already exists; a refresh that
                        // returns no items therefore still clears the shown rows, while an empty
                        // first load creates no adapter.
                        if (mediaList != null && mediaList.size() > 0 || mMediaListViewAdapter != null) setListViewAdapter();
                        // Ends the refresh or load-more indicator as a success.
                        mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
                    } else {
                        showToast(json.getString("message"));
                        mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
                        if (pageIndex > 0) pageIndex--; // 加载更多失败，页码退回
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.net_dataerror);
            // A parse failure still ends the refresh or load-more indicator.
            mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
        }
    }

    public void setListViewAdapter() {
        if (mMediaListViewAdapter == null) {
            // The adapter keeps mediaList itself, so later clear and add calls only need
            // notifyDataSetChanged.
            mMediaListViewAdapter = new MediaListViewAdapter(getActivity(), mediaList);
            mListView.setAdapter(mMediaListViewAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), DetailAcivity.class);
                    intent.putExtra("TAG", TAG);
                    // putExtra with an object only accepts a Serializable or Parcelable, so
                    // MediaBean has to be one of them for this call to compile.
                    intent.putExtra("bean", mediaList.get(position));
                    startActivity(intent);
                }
            });

        } else {
            mMediaListViewAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Both callbacks defer the request by 500 ms through a Handler created on the calling thread.
     */
    @SuppressLint("HandlerLeak")
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Resetting to 0 makes the response handler clear the list before adding the
                    // fresh first page.
                    pageIndex = 0;
                    getAttentions();
                }
            }.sendEmptyMessageDelayed(0, 500);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Incremented before the request; the response handler decrements it again if
                    // the server reports failure.
                    pageIndex++;
                    getAttentions();
                }
            }.sendEmptyMessageDelayed(0, 500);
        }
    }
}
