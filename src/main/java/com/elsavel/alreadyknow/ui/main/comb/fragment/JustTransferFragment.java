/*
 * Shows a pull-to-refresh, paged list of portfolios requested with type "adjust", and lets the
 * user follow or unfollow a portfolio from its row or from a detail screen. Loading starts lazily
 * once the view is prepared and visible. portfolios posts the current pageIndex, and
 * onHttpReqConnSuccess replaces or extends mList depending on whether that index is 0, then
 * creates or notifies the adapter. Follow and unfollow responses and the detail screen's result
 * all update the row whose index was stored in mPosition at click time, so that field is state
 * shared between click handlers and later responses. The tags 83, 88 and 89 route each response to
 * its branch.
 */
package com.elsavel.alreadyknow.ui.main.comb.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.elsavel.alreadyknow.base.BasePagerFragment;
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
* @ClassName: JustTransferFragment 
* @Description: 正在调仓Fragment
*  
*/
public class JustTransferFragment extends BasePagerFragment{
    
    @ViewInject(R.id.layout_just_transfer)
    private PullToRefreshLayout mPullToRefreshLayout;
    @ViewInject(R.id.listView_just_transfer)
    private PullListView mListView;
    //下拉刷新工具类
    private PullToRefreshUtils mPullToRefreshUtils;
    //适配器
    private AllCombListViewAdapter mListViewAdapter;
    //上下拉刷新页数
    private int pageIndex = 0;
    /**
     * Rows asked for per request; sent with pageIndex so the server returns one slice.
     */
    private int pageSize = 10;
  
    //标记点
    private boolean isPrepared;
    /**
     * Set before the first request so later calls to lazyLoad return at once.
     */
    private boolean mHasLoadedOnce;
    private List<CombBean> mList;
    /**
     * Index of the last clicked row. The follow, unfollow and detail-result handlers write to this
     * row, so it must still point at the clicked row when the response arrives.
     */
    private int mPosition = 0;
    
    @Override
    public View setView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_just_transfer, container, false);
    }

    @Override
    public void initView() {
        // Built before lazyLoad so every response branch can call pullToRefreshFinish.
        mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout);
        mList = new ArrayList<CombBean>();
        // isPrepared turns true only here, after the views exist, so an earlier lazyLoad call
        // returns without loading.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // A call made before initView, while hidden, or after the first load returns at once; the
        // first call with all three conditions met loads.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        mHasLoadedOnce = true;
        portfolios();
        showLoadingDialog();
    }

    @Override
    public void setListener() {
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
    }
    
    /** 
    * @Title: portfolios 
    * @Description:广场中所有组合的简要信息
    */
    private void portfolios(){
        // Stays empty if building the JSON throws, and the request below is still sent with it.
        String params = "";
        JSONObject jsonParent = new JSONObject();
        JSONObject jsonChild = new JSONObject();
        try {
            jsonChild.put("type", "adjust");
            // A refresh resets this to 0 and load-more increments it, each before calling here.
            jsonChild.put("pageIndex", pageIndex);
            jsonChild.put("pageSize", pageSize);
            jsonParent.put("params", jsonChild);
            jsonParent.put("deviceId", "");
            jsonParent.put("mobileNum", "");
            jsonParent.put("token", TokenUtils.getToken(getActivity()));
            params = jsonParent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
            
        // Tag 83 brings the reply back to the list branch of onHttpReqConnSuccess.
        httpSingleRequest("https://app.example/EarlySee-app/portfolio/portfolios", true, params, JustTransferFragment.this, 83);
    }
    
    /** 
    * @Title: saveAttention 
    * @Description:关注组合
    * @param targetId
    */
    private void saveAttention(String targetId){
        String params = "";
        JSONObject jsonParent = new JSONObject();
        JSONObject jsonChild = new JSONObject();
        try {
            jsonChild.put("targetId", targetId);
            jsonChild.put("productType", "PORTFOLIO");
            jsonParent.put("params", jsonChild);
            jsonParent.put("deviceId", "");
            jsonParent.put("mobileNum", "");
            jsonParent.put("token", TokenUtils.getToken(getActivity()));
            params = jsonParent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
            
        // Tag 88 brings the reply back to the branch that marks the row at mPosition as followed.
        httpSingleRequest("https://app.example/EarlySee-app/attention/saveAttention", true, params, JustTransferFragment.this, 88);
    }
    
    /** 
    * @Title: removeAttention 
    * @Description:取消关注组合
    * @param id
    */
    private void removeAttention(String id){
        String params = "";
        JSONObject jsonParent = new JSONObject();
        JSONObject jsonChild = new JSONObject();
        try {
            // The id goes under "ids" here, where saveAttention uses "targetId"; the reply returns
            // with tag 89.
            jsonChild.put("ids", id);
            jsonChild.put("productType", "PORTFOLIO");
            jsonParent.put("params", jsonChild);
            jsonParent.put("deviceId", "");
            jsonParent.put("mobileNum", "");
            jsonParent.put("token",TokenUtils.getToken(getActivity()));
            params = jsonParent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
            
        httpSingleRequest("https://app.example/EarlySee-app/attention/removeAttention", true, params, JustTransferFragment.this, 89);
    }
    
    @Override
    public void onHttpReqConnSuccess(byte[] result, int what) {
        super.onHttpReqConnSuccess(result, what);
        try {
            // new String decodes the bytes with the platform default charset before fastjson
            // parses them.
            JSONObject json = JSONObject.parseObject(new String(result));
            JSONObject jsonObject = null;
            switch (what) {
            case 83:
                boolean isSuccess = json.getBoolean("success");
                if (isSuccess) {
                    JSONArray jsonArray = json.getJSONArray("data");
                    // Page 0 is a refresh, so old rows are dropped; any other page appends, e.g.
                    // two pages of 10 give 20 rows.
                    if (pageIndex == 0) {
                        mList.clear();
                    }
                    for (int i = 0; i < jsonArray.size(); i++) {
                        jsonObject = (JSONObject) jsonArray.get(i);
                        // Each fastjson object is turned back into text so Gson can map it onto
                        // CombBean.
                        CombBean combBean = new Gson().fromJson(jsonObject.toString(),
                                CombBean.class);
                        mList.add(combBean);
                    }
                    // The adapter is only created once there is at least one row. An empty first
                    // page leaves it null. Once made, an empty refresh notifies it too.
                    if (mList.size() > 0 || mListViewAdapter != null) {
                        setListViewAdapter();
                    }
                    // true reports this page as loaded to the pull helper, along with the page
                    // number.
                    mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex);
                } else {
                    showToast(json.getString("message"));
                    mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
                    // 这一页没有载入，页码退回，下次加载更多还请求它
                    if (pageIndex > 0) pageIndex--;
                }
                break;
            case 88:
                boolean isSuccess2 = json.getBoolean("success");
                if (isSuccess2) {
                    // mPosition holds the row whose follow button was pressed in attentionClick.
                    CombBean combBean = mList.get(mPosition);
                    combBean.setIsAttention("1");
                    // The count is kept as text, so it is parsed, raised by one and written back:
                    // "12" becomes "13".
                    combBean.setAttentionCount(String.valueOf(Integer.parseInt(combBean.getAttentionCount()) + 1));
                    mListViewAdapter.notifyDataSetChanged();
                } else {
                    showToast(json.getString("message"));
                }
                break;
            case 89:
                boolean isSuccess3 = json.getBoolean("success");
                if (isSuccess3) {
                    CombBean combBean = mList.get(mPosition);
                    combBean.setIsAttention("0");
                    // The same round trip downward: "13" becomes "12".
                    combBean.setAttentionCount(String.valueOf(Integer.parseInt(combBean.getAttentionCount()) - 1));
                    mListViewAdapter.notifyDataSetChanged();
                } else {
                    showToast(json.getString("message"));
                }
                break;
            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply of any tag shows the data-error toast and ends the pull state as
            // failed.
            showToast(R.string.net_dataerror);
            mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex);
            // Only the list request moved the page forward, so only tag 83 rolls it back; e.g. a
            // failed page 3 returns pageIndex to 2.
            if (what == 83 && pageIndex > 0) pageIndex--;
        }
        
    }
    
    /**
     * @Title: setListViewAdapter  设置适配器
     */
    public void setListViewAdapter() {
        // The adapter and both listeners are set up once; every later call only notifies the
        // adapter.
        if (mListViewAdapter == null) {
            mListViewAdapter = new AllCombListViewAdapter(getActivity(),
                    mList, false, true);
            mListView.setAdapter(mListViewAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view,
                        int posit, long arg3) {
                    // Stored so onActivityResult updates the row the detail screen was opened for.
                    mPosition = posit;
                    CombBean bean = mList.get(posit);
                   
                    Intent intent = new Intent(getActivity(),CombDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("attention", bean.getIsAttention());
                    // Request code 20 is the one onActivityResult matches.
                    startActivityForResult(intent, 20);
                   
                }
            });

            mListViewAdapter.setOnAttentionClickListener(new AllCombListViewAdapter.OnAttentionClickListener() {
                @Override
                public void attentionClick(final int posit) {
                    // The toggle acts only when AuthorityUtils.OperatAuthority returns true for
                    // the current activity.
                    if (AuthorityUtils.OperatAuthority(getActivity())) {
                        mPosition = posit;
                        final CombBean combBean = mList.get(posit);
                        // "0" is the not-followed value the 89 branch writes; any other value
                        // takes the unfollow path.
                        if (combBean.getIsAttention().equals("0")) {
                            saveAttention(combBean.getId());
                        } else {
                            // Unfollowing first needs confirmation in a two-button dialog;
                            // removeAttention runs only from that dialog's click listener.
                            DialogUtils.doubleDialog(getActivity(),
                                    "是否确定不再关注"+combBean.getName()+"?", new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View arg0) {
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
        // Other request codes and results other than RESULT_OK leave the list as it is.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            String isAttention = data.getStringExtra("isAttention");
            // Falls back to 0 when the detail screen sends no count.
            int attentionCount = data.getIntExtra("attentionCount", 0);
            // Copies the detail screen's follow state and count onto the row recorded at item
            // click.
            CombBean combBean = mList.get(mPosition);
            combBean.setIsAttention(isAttention);
            combBean.setAttentionCount(attentionCount + "");
            mListViewAdapter.notifyDataSetChanged();
        }
    }
    
    
    /************************** 刷新事件 start******************************/
    @SuppressLint("HandlerLeak")
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * Each new Handler binds to the Looper of the thread calling onRefresh and runs
         * handleMessage after a 1000 ms delay.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Resetting to 0 makes the reply clear mList before adding rows.
                    pageIndex = 0;
                    portfolios();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载更多操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Advanced before the request; if the reply fails, the tag 83 handling steps
                    // it back, so the next load-more asks for the same page again.
                    pageIndex++;
                    portfolios();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
    /************************** 刷新事件 end******************************/

}
