/*
 * Shows the signed-in user's own media articles as a paged pull-to-refresh list and lets them pick
 * some and delete them on the server. The first request is sent from initView. getMyMediaInfoList
 * and deleteMediaInfos both send a JSON envelope through httpSingleRequest. Their replies come
 * back to onHttpReqConnSuccess with request code 114 or 72 and update personalMineList, the list
 * the adapter shows. An edit mode, held in CURRENT_STATUS, makes row taps flip flags in the
 * adapter's isCheckedList instead of opening the article. The select-all, count, colour and delete
 * helpers all read that same flag list by row position.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.KnowContants;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.home.person.PersonMineBean;
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.home.adapter.PersonalMineAdapter;
import com.elsavel.alreadyknow.util.PullToRefreshUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.PullListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能：个人媒体列表界面
 * </p>
 */
public class PersonalMediaActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.head_text)
    private TextView headText; // 头部标题

    @ViewInject(R.id.layout_head_left)
    private View leftView; // 头部左

    @ViewInject(R.id.textView_head_right)
    private TextView rightText; // 头部右

    @ViewInject(R.id.layout_bottom)
    private View bottomView; // 底部布局

    @ViewInject(R.id.textView_all_selected)
    private TextView allSelectedText; // 全选

    @ViewInject(R.id.textView_del)
    private TextView delText; // 删除

    @ViewInject(R.id.personal_media_refresh_view)
    private PullToRefreshLayout mPullToRefreshLayout; // 自定义下拉刷新

    @ViewInject(R.id.personal_media_listview)
    private PullListView mListView; // 列表

    private PullToRefreshUtils mPullToRefreshUtils; // PullToRefresh工具类

    /**
     * True while edit mode is on; the item click listener reads it at tap time, so one listener
     * serves both modes.
     */
    private boolean CURRENT_STATUS = false; // 当前状态（显示/隐藏多选）

    private PersonalMineAdapter mAdapter; // 适配器

    private int selectedCount = 0; // 选择的个数

    private List<PersonMineBean> personalMineList; // 数据源

    private List<PersonMineBean> delList; // 删除数据源

    /**
     * Zero-based page number: pull-down resets it to 0, load-more adds 1, and a failed load-more
     * takes the 1 back.
     */
    private int pageIndex = 0; // 页码

    private int pageSize = 15; // 每页个数

    @Override
    public void setView() {
        setContentView(R.layout.activity_personal_mine_media); // 页面
    }

    @Override
    public void initView() {
        leftView.setVisibility(View.VISIBLE); // 头部左可见
        rightText.setText(getResources().getString(R.string.personal_edit)); // 头部右
        headText.setText(getResources().getString(R.string.personal_my_media)); // 标题
        delList = new ArrayList<PersonMineBean>();
        personalMineList = new ArrayList<PersonMineBean>();
        mPullToRefreshUtils = new PullToRefreshUtils(mPullToRefreshLayout); // 初始化工具类
        getMyMediaInfoList(); // 获取列表
        showLoadingDialog(); // 等待界面
    }

    @Override
    public void setListener() {
        leftView.setOnClickListener(this); // 左边键
        rightText.setOnClickListener(this); // 右边键
        allSelectedText.setOnClickListener(this); // 全选
        delText.setOnClickListener(this); // 删除
        mPullToRefreshLayout.setOnRefreshListener(new MyListener()); // 下拉刷新事件
    }

    /**
     * <p>
     * Description: 获取列表数据
     * </p>
     */
    @SuppressWarnings("deprecation")
    private void getMyMediaInfoList() {
        // Builds an envelope with the paging values under "params", empty deviceId and mobileNum,
        // and the session token. It is sent with request code 114 so the reply reaches the
        // matching case in onHttpReqConnSuccess.
        String params = ""; // 参数
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            child.put("userId", TokenUtils.getUserId(PersonalMediaActivity.this)); // 用户标识
            child.put("pageIndex", pageIndex); // 页数
            child.put("pageSize", pageSize); // 每页条数
            parent.put("params", child);
            parent.put("deviceId", "");
            parent.put("mobileNum", "");
            parent.put("token", TokenUtils.getToken(PersonalMediaActivity.this));
            params = parent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpSingleRequest("https://app.earlynews.example/app/user/getMyMediaInfoList", true, params, PersonalMediaActivity.this, 114);
    }

    /**
     * <p>
     * Description: 删除文章
     * </p>
     * 
     * @param ids 文章标识，逗号分隔
     */
    private void deleteMediaInfos(String ids) {
        String params = ""; // 参数
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            // ids is the comma-joined string built in onClick, including its trailing comma, for
            // example "3,7,".
            child.put("ids", ids); // 文章标识
            parent.put("params", child);
            parent.put("deviceId", "");
            parent.put("mobileNum", "");
            parent.put("token", TokenUtils.getToken(PersonalMediaActivity.this));
            params = parent.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request code 72 sends the reply to the delete case in onHttpReqConnSuccess.
        httpSingleRequest(KnowContants.Interfaces.url_deleteMediaInfos, true, params, PersonalMediaActivity.this, 72);
    }

    @Override
    public void onHttpReqConnSuccess(byte[] result, int what) {
        super.onHttpReqConnSuccess(result, what);
        JSONObject json = null;
        try {
            json = JSONObject.parseObject(new String(result));
            switch (what) {
                case 114:
                    if (json.getBoolean("success")) {
                        // Page 0 means a fresh load, so the old rows are dropped and the page
                        // replaces them. Later pages are appended, so after pages 0 and 1 the list
                        // holds up to 30 rows.
                        if (pageIndex == 0) {
                            personalMineList.clear(); // 清空数据源
                        }
                        JSONArray dataArray = json.getJSONArray("data");
                        for (int i = 0; i < dataArray.size(); i++) {
                            JSONObject data = (JSONObject) dataArray.get(i);
                            PersonMineBean bean = new Gson().fromJson(data.toString(), PersonMineBean.class);
                            personalMineList.add(bean); // 添加数据
                        }
                        // With rows present, the adapter is created or refreshed. If a refresh
                        // comes back empty and an adapter already exists, it is handed the empty
                        // list so the old rows disappear.
                        if (personalMineList != null && personalMineList.size() > 0) {
                            setListViewAdapter(); // 设置ListView
                        } else if (mAdapter != null) {
                            mAdapter.notifyList(personalMineList); // 刷新后没有文章了
                        }
                        mPullToRefreshUtils.pullToRefreshFinish(true, pageIndex); // 刷新标志位
                    } else {
                        showToast(json.getString("message"));
                        mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex); // 刷新标志位
                        // Example: load-more raised pageIndex from 2 to 3 and the request failed.
                        // It drops back to 2, so the next load-more asks for page 3 again.
                        if (pageIndex > 0) pageIndex--; // 加载更多失败，下次仍加载这一页
                    }
                    break;
                case 72:
                    if (json.getBoolean("success")) {
                        showToast("删除成功");
                        // delList was filled by getSelectedDel with objects taken from
                        // personalMineList, so this removes those rows before the adapter is
                        // refreshed.
                        personalMineList.removeAll(delList); // 移除已删除的项目
                        mAdapter.notifyList(personalMineList); // 刷新列表
                        // Edit mode is on while deleting, so sending the right header button's
                        // click turns edit mode off, hides the bottom bar and clears every check.
                        onClick(rightText); // 退出编辑
                    } else {
                        showToast(json.getString("message"));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.net_dataerror);
            mPullToRefreshUtils.pullToRefreshFinish(false, pageIndex); // 刷新标志位
            // Only the list request has a page to roll back, so a parse failure on a delete reply
            // leaves pageIndex alone.
            if (what == 114 && pageIndex > 0) pageIndex--;
        }
    }

    /**
     * <p>
     * Description: 显示适配器
     * </p>
     */
    public void setListViewAdapter() {
        // The adapter and its click listener are made once, on the first non-empty load. Later
        // loads only hand the adapter the current list.
        if (mAdapter == null) {
            mAdapter = new PersonalMineAdapter(PersonalMediaActivity.this, personalMineList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView,View view,int position,long arg3) {
                    if (CURRENT_STATUS) {
                        // isCheckedList runs parallel to personalMineList by position, so the
                        // tap's position picks the row's flag, which this toggles.
                        boolean isSelected = mAdapter.isCheckedList.get(position);
                        if (isSelected) {
                            mAdapter.isCheckedList.set(position, false);
                        } else {
                            mAdapter.isCheckedList.set(position, true);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The label carries the live count, for example two checked rows give
                        // "全选(2)".
                        allSelectedText.setText("全选(" + getSelectedCount() + ")"); // 设置全选
                        setBothColor(); // 设置两边文字颜色
                    } else {
                        // Outside edit mode, the tapped row opens the detail screen. It passes a
                        // MediaBean carrying the id as a string and the title, tagged "MEDIAINFO".
                        PersonMineBean personMineBean = personalMineList.get(position);
                        MediaBean bean = new MediaBean();
                        bean.setId(personMineBean.getId() + "");
                        bean.setTitle(personMineBean.getTitle());
                        Intent intent = new Intent(PersonalMediaActivity.this, DetailAcivity.class);
                        intent.putExtra("TAG", "MEDIAINFO");
                        intent.putExtra("bean", bean);
                        startActivity(intent);
                    }
                }
            });
        }else{
            mAdapter.notifyList(personalMineList); // 刷新适配器，选框数随列表
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_head_left: // 左边的按钮
                onBackPressed(); // 后退
                break;
            case R.id.textView_head_right: // 编辑或完成
                // mAdapter exists only after a load has returned at least one row, so with nothing
                // shown the edit button does nothing.
                if (mAdapter == null) { // 列表为空时无可编辑项
                    break;
                }
                if (CURRENT_STATUS) {
                    CURRENT_STATUS = false;
                    rightText.setText(getResources().getString(R.string.personal_edit)); // 编辑
                    bottomView.setVisibility(View.GONE); // 隐藏底部布局
                    cancelAllItem(); // 取消全选
                } else {
                    CURRENT_STATUS = true;
                    rightText.setText(getResources().getString(R.string.cancel)); // 完成
                    bottomView.setVisibility(View.VISIBLE); // 显示底部布局
                }
                // Runs for both directions so the adapter shows or hides the check boxes to match
                // the new state.
                mAdapter.notifyStatusSetChanged(CURRENT_STATUS); // 设置适配器是否显示选框
                break;
            case R.id.textView_all_selected: // 全选
                selectedAllItem();
                break;
            case R.id.textView_del: // 删除
                // Needs at least one checked row. The ids are joined with a comma after each, so
                // rows with ids 3 and 7 give "3,7,".
                if (getSelectedCount() > 0) { // 判断是否超过0
                    getSelectedDel(); // 获取被选择删除的项目
                    String ids = "";
                    for (int i = 0; i < delList.size(); i++) {
                        ids = ids + delList.get(i).getId() + ","; // 拼接文章标识
                    }
                    deleteMediaInfos(ids); // 删除文章
                } else {
                    showToast("请至少选择一项删除");
                }
                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * Description: 全选
     * </p>
     */
    public void selectedAllItem() {
        // Checks every row in the adapter's flag list; setBothColor then sets the label to the
        // full count.
        for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
            mAdapter.isCheckedList.set(i, true); // 选择状态
        }
        mAdapter.notifyDataSetChanged(); // 刷新适配器
        setBothColor(); // 改变两边是否亮色
    }

    /**
     * <p>
     * Description: 取消全选
     * </p>
     */
    public void cancelAllItem() {
        // Clears every flag; called when edit mode ends, so re-entering it starts with nothing
        // checked.
        for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
            mAdapter.isCheckedList.set(i, false); // 不选择状态
        }
        mAdapter.notifyDataSetChanged(); // 刷新适配器
        setBothColor(); // 改变两边是否亮色
    }

    /**
     * <p>
     * Description: 获取被选择的项目
     * </p>
     */
    public void getSelectedDel() {
        // Cleared first so ids from an earlier delete attempt are not sent again. Checked
        // positions are mapped to personalMineList by index.
        delList.clear(); // 清空上次选择
        for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
            if (mAdapter.isCheckedList.get(i)) { // 选择状态
                delList.add(personalMineList.get(i)); // 添加数据源
            }
        }
    }

    /**
     * <p>
     * Description: 获取选择的个数
     * </p>
     * 
     * @return 选择的个数
     */
    public int getSelectedCount() {
        // Recounted from the flags on each call rather than tracked as taps happen, and the result
        // is also stored in selectedCount.
        selectedCount = 0;
        for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
            if (mAdapter.isCheckedList.get(i)) { // 选择状态
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * <p>
     * Description: 设置两边颜色
     * </p>
     */
    public void setBothColor() {
        // When any row is checked, the select-all label shows the count and both buttons take
        // their highlight colours. When none is checked, both go gray and the label loses its
        // count.
        if (getBothColorStatus()) {
            allSelectedText.setText("全选(" + getSelectedCount() + ")");
            allSelectedText.setTextColor(getResources().getColor(R.color.personal_selected_all));
            delText.setTextColor(getResources().getColor(R.color.personal_del));
        } else {
            allSelectedText.setText("全选");
            allSelectedText.setTextColor(getResources().getColor(R.color.gray_text));
            delText.setTextColor(getResources().getColor(R.color.gray_text));
        }
    }

    /**
     * <p>
     * Description: 设置两边的显示状态
     * </p>
     * 
     * @return true（亮色）、false（暗色）
     */
    public boolean getBothColorStatus() {
        boolean status = false;
        // Stops at the first checked row, since one is enough to highlight the buttons.
        for (int i = 0; i < mAdapter.isCheckedList.size(); i++) {
            if (mAdapter.isCheckedList.get(i)) { // 选择
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Both callbacks wait one second through a Handler tied to the calling thread's looper, then
     * change pageIndex and fetch. The reply is handled in onHttpReqConnSuccess, which also ends
     * the refresh animation.
     */
    @SuppressLint("HandlerLeak")
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Pull-down restarts from page 0, which makes the reply handler replace the
                    // list instead of appending to it.
                    pageIndex = 0;
                    getMyMediaInfoList();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Raised before fetching; onHttpReqConnSuccess lowers it again if this page
                    // fails.
                    pageIndex++;
                    getMyMediaInfoList();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

}
