/*
 * Shows the user's followed portfolios (productType PORTFOLIO) in a pull-to-refresh list fetched
 * ten per page, and lets the user unfollow one. getAttentions posts a paged query tagged with
 * request code 99 and removeAttention posts an unfollow tagged with code 89; onHttpReqConnSuccess
 * switches on that code to rebuild, extend or trim mList. mPosition is shared state: a row tap or
 * follow-button tap records the index there, and the later unfollow response or detail-screen
 * result removes that index. Pull-down resets pageIndex to 0 and pull-up increments it, each after
 * a 500 ms delay.
 */
package com.elsavel.alreadyknow.ui.main.fragment.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.elsavel.alreadyknow.bean.comb.CombBean;
import com.elsavel.alreadyknow.ui.main.comb.CombDetailActivity;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.AllCombListViewAdapter;
import com.elsavel.alreadyknow.util.AuthorityUtils;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PullListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选组合Fragment*/
public class ChoiceCombFragment extends BaseFragment {
    @ViewInject(R.id.choice_comb_listview)
    private PullListView mListView;
    private AllCombListViewAdapter mListViewAdapter;

    @ViewInject(R.id.choice_comb_refresh_view)
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullToRefreshUtils mPullToRefreshUtils;

    /**
     * Zero-based page sent to the server; page 0 also makes a successful response clear mList
     * before adding.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Shared by reference with the adapter, so each edit here is followed by notifyDataSetChanged.
     */
    private List<CombBean> mList;

    private View mRootView;
    /**
     * Stays -1 until a row or a follow button is tapped.
     */
    private int mPosition = -1;

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated only once; later calls hand back the same view tree.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_choice_comb, container, false);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        Log.e("onResume", "onResume");
        super.onResume();
    }

    @Override
    public void initView() {
        // Created before the first request because the response handler clears and fills this
        // list.
        mList = new ArrayList<CombBean>();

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
            // pageIndex and pageSize go out unchanged; with pageSize 10, each successful page adds
            // up to ten beans.
            child.put("pageIndex", pageIndex);
            child.put("pageSize", pageSize);
            child.put("productType", "PORTFOLIO");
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
        // Code 99 comes back as what in onHttpReqConnSuccess and selects the list-loading case.
        httpSingleRequest("https://app.example/EarlySee-app/attention/getAttentions", true, params, this, 99);
    }

    /**
     * 取消关注*/
    private void removeAttention(String id) {
        String params = "";
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            // A single id string is sent under the key ids.
            child.put("ids", id);
            child.put("productType", "PORTFOLIO");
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
        // Code 89 selects the unfollow case in onHttpReqConnSuccess.
        httpSingleRequest("https://app.example/EarlySee-app/attention/removeAttention", true, params, this, 89);
    }

    @Override
    public void onHttpReqConnSuccess(byte[] result, int what) {
        super.onHttpReqConnSuccess(result, what);
        try {
            // fastjson throws JSONException for a body that is not valid JSON, which is caught at
            // the end of this method.
            JSONObject json = JSONObject.parseObject(new String(result));
            switch (what) {
                case 99:
                    if (json.getBoolean("success")) {
                        // Only the first page replaces the contents; later pages append, so a
                        // 10-item refresh followed by a 10-item load-more leaves 20 beans.
                        if (pageIndex == 0) mList.clear();
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.size(); i++) {
                            JSONObject object = (JSONObject) data.get(i);
                            CombBean bean = new Gson().fromJson(object.toString(), CombBean.class);
                            // Every entry is marked "1" because this list only holds followed
                            // portfolios, which lets attentionClick's "1" check offer the unfollow
                            // dialog.
                            bean.setIsAttention("1");
                            mList.add(bean);
                        }
                        // Builds the adapter on the first successful response and only refreshes
                        // it after that.
                        if (mList != null || mList.size() > 0) setListViewAdapter();
                        mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
                    } else {
                        showToast(json.getString("message"));
                        mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
                        if (pageIndex > 0) pageIndex--; // 加载更多失败，页码退回
                    }
                    break;
                case 89:
                    if (json.getBoolean("success")) {
                        // Removes the row whose index attentionClick stored before the confirm
                        // dialog led to removeAttention.
                        mList.remove(mPosition);
                        mListViewAdapter.notifyDataSetChanged();
                    } else {
                        showToast(json.getString("message"));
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
        if (mListViewAdapter == null) {
            mListViewAdapter = new AllCombListViewAdapter(getActivity(), mList, true, false);
            mListView.setAdapter(mListViewAdapter);
            // Listeners are attached only once, together with the adapter.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Remembered so onActivityResult can drop this row if it was unfollowed in the
                    // detail screen.
                    mPosition = position;
                    CombBean bean = mList.get(position);
                    Intent intent = new Intent(getActivity(), CombDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("attention", bean.getIsAttention());
                    // Request code 20 is the one onActivityResult checks.
                    startActivityForResult(intent, 20);
                }
            });
            mListViewAdapter.setOnAttentionClickListener(new AllCombListViewAdapter.OnAttentionClickListener() {
                @Override
                public void attentionClick(int position) {
                    // Nothing happens unless AuthorityUtils.OperatAuthority returns true.
                    if (AuthorityUtils.OperatAuthority(getActivity())) {
                        mPosition = position;
                        final CombBean combBean = mList.get(position);
                        // Only items marked "1" get the confirm dialog; any other value ignores
                        // the tap.
                        if (combBean.getIsAttention().equals("1")) {
                            DialogUtils.doubleDialog(getActivity(), "是否确定不再关注" + combBean.getName() + "?", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row stays in the list until the code 89 response reports
                                    // success.
                                    removeAttention(combBean.getId());
                                }
                            });
                        }
                    }
                }
            });
        } else {
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen opened with code 20 and ended with RESULT_OK are
        // handled.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // An isAttention extra of "0" means the portfolio was unfollowed in the detail screen,
            // so the row at mPosition is dropped locally without refetching.
            if (data.getStringExtra("isAttention").equals("0")) {
                mList.remove(mPosition);
                mListViewAdapter.notifyDataSetChanged();
            }
        }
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
