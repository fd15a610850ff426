/*
 * Shows one user's profile page. On start it reads a user id from the launching intent and sends
 * three server requests: the profile detail, the first three portfolios that user owns and their
 * first two media items. Each request is tagged with a numeric flag, and onHttpReqConnSuccess
 * dispatches on that flag to fill the header, build one of the two lists or change follow state.
 * The follow button sends a follow or unfollow request chosen by isAttention. The back arrow and
 * the hardware back key both return isAttention to the caller as the activity result.
 */
package com.elsavel.alreadyknow.ui.main.home.recommend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.comb.CombBean;
import com.elsavel.alreadyknow.bean.home.person.PersonBean;
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.comb.CombDetailActivity;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.CombListViewAdapter;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.MediaListViewAdapter;
import com.elsavel.alreadyknow.util.AuthorityUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;
import com.elsavel.alreadyknow.widget.listview.MyListView;
import com.elsavel.alreadyknow.widget.scrollview.ZoomScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 高手详情
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.layout_head_left)
    private View leftView;
    @ViewInject(R.id.head_text)
    private TextView headText;
    @ViewInject(R.id.layout_head)
    private View layoutHead;

    @ViewInject(R.id.personal_head_circleImageView)
    private CircleImageView personImage;
    @ViewInject(R.id.personal_zoomScrollView)
    private ZoomScrollView mZoomScrollView;
    @ViewInject(R.id.attnetion_button)
    private Button attentionButton;
    @ViewInject(R.id.textView_personal_head_name)
    private TextView headNameText;
    @ViewInject(R.id.textView_personal_head_note)
    private TextView headNoteText;
    @ViewInject(R.id.textView_personal_attention_count)
    private TextView countText;
    @ViewInject(R.id.textView_personal_fans_count)
    private TextView fansCountText;
    @ViewInject(R.id.recommend_comb_count)
    private TextView combCountText;
    @ViewInject(R.id.myListView_my_recommend)
    private MyListView mMyListView;
    @ViewInject(R.id.myListView_my_comb)
    private MyListView mMyCombListView;
    @ViewInject(R.id.textView_more_media)
    private TextView moreMediaText;
    @ViewInject(R.id.textView_more_comb)
    private TextView moreCombText;

    /**
     * Shared loader instance; setPersonInfo uses it to load the portrait into the circular head
     * image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private MediaListViewAdapter mMediaListViewAdapter;
    /**
     * Rebuilt from scratch on each flag 114 reply, and read at click time by the media list's item
     * listener.
     */
    private List<MediaBean> mediaList;
    private CombListViewAdapter mCombListViewAdapter;
    /**
     * Rebuilt on each flag 83 reply, and read at click time by the portfolio list's item listener
     * to find the tapped bean.
     */
    private List<CombBean> combList;
    /**
     * Null until a successful detail reply (flag 36) is parsed. It is passed as an extra to the
     * media list screen, so it can still be null there if that screen opens first.
     */
    private PersonBean personBean = null;
    /**
     * Comes from the "userId" intent extra and defaults to 0 when the extra is absent; that 0 is
     * still sent in every request and compared against the logged-in id.
     */
    private int userId = 0;

    private static final String TAG = "MEDIAINFO";

    /**
     * Whether the viewer follows this screen's user. setPersonInfo overwrites it from server data on
     * each detail response.
     */
    private boolean isAttention = false;

    @Override
    public void setView() {
        setContentView(R.layout.activity_recommend);
    }

    @Override
    public void initView() {
        // The id must be read before the three requests below, because each one builds its payload
        // from userId. Their replies are handled by flag in onHttpReqConnSuccess, not by the order
        // of these calls.
        userId = getIntent().getIntExtra("userId", 0);
        detail();
        portfolios();
        getMyMediaInfoList();
        leftView.setVisibility(View.VISIBLE);
        // Compares as strings, so an id of 42 becomes "42" before matching the stored login id.
        // Viewers never see a follow button on their own profile.
        if (TokenUtils.getUserId(this).equals(userId + "")) {
            attentionButton.setVisibility(View.GONE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
        }

        mZoomScrollView.setHeaderImage(BitmapFactory.decodeResource(getResources(), R.drawable.personal_info_bg));
        // The header background starts fully transparent so the zoomable header image shows
        // through; the scroll listener below raises the alpha again.
        layoutHead.getBackground().setAlpha(0);
        // Fade in the header background over the first 500px of scrolling
        mZoomScrollView.setOnScrollListener(new ZoomScrollView.OnScrollListener() {
            @SuppressLint("UseValueOf")
            @Override
            public void onScroll(int scrollY) {
                // Overscroll can report negative offsets, and clamping them keeps the alpha from
                // going below 0.
                if (scrollY < 0)
                    scrollY = 0;
                int num = 500;
                if (scrollY <= num) {
                    // A linear ramp: a scrollY of 250 gives 250 / 500 * 255 = 127.5, which
                    // truncates to an alpha of 127.
                    int alpha = (int) (new Float(scrollY) / new Float(num) * 255f);
                    layoutHead.getBackground().setAlpha(alpha);
                } else {
                    layoutHead.getBackground().setAlpha(255);
                }
            }
        });
    }

    @Override
    public void setListener() {
        leftView.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        moreMediaText.setOnClickListener(this);
        moreCombText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_head_left:
                // Same result as the hardware back path in onKeyDown, so the caller receives the
                // current follow state whichever way the user leaves.
                Intent intent = new Intent();
                intent.putExtra("isAttention", isAttention);
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
            case R.id.attnetion_button:
                // When this check returns false, no request is sent here.
                boolean isLogin = AuthorityUtils.OperatAuthority(RecommendActivity.this);
                if (isLogin) {
                    // The request is chosen from the local flag, which changes only when the
                    // matching 528 or 529 reply succeeds. Taps before that reply send the same
                    // request again.
                    if (isAttention)
                        removeAttention();
                    else
                        saveAttention();
                }
                break;
            case R.id.textView_more_comb:
                // The full portfolio list lives in RecommendCombActivity, because this screen only
                // previews three portfolios.
                Intent combIntent = new Intent(this, RecommendCombActivity.class);
                combIntent.putExtra("userId", userId);
                startActivity(combIntent);
                break;
            case R.id.textView_more_media:
                Intent mediaIntent = new Intent(this, RecommendMediaActivity.class);
                mediaIntent.putExtra("userId", userId);
                // Hands over the already loaded profile along with the id.
                mediaIntent.putExtra("personBean", personBean);
                startActivity(mediaIntent);
                break;

        }
    }

    /**
     * @Description 高手详情
     */
    private void detail() {
        // The envelope below is shared by every request in this class: a "params" object holding
        // the payload, empty deviceId and mobileNum, and the stored token.
        showLoadingDialog();
        String params = "";
        JSONObject json = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("userId", userId);
            json.put("params", jsonBody);
            json.put("deviceId", "");
            json.put("mobileNum", "");
            json.put("token", TokenUtils.getToken(this));
            params = json.toString();
        } catch (JSONException e) {
            // When building the JSON fails, params stays an empty string and the request below is
            // still sent with that empty body.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flag 36 routes the reply to the branch that parses PersonBean and calls setPersonInfo.
        httpSingleRequest("https://app.newsportal.example/EarlySee-app/user/detail", true, params, RecommendActivity.this, 36);
    }

    /**
     * @Description 关注
     */
    private void saveAttention() {
        String params = "";
        JSONObject json = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        try {
            // The target is typed as a user through productType "USER". The reply comes back under
            // flag 528.
            jsonBody.put("targetId", userId);
            jsonBody.put("productType", "USER");
            json.put("params", jsonBody);
            json.put("deviceId", "");
            json.put("mobileNum", "");
            json.put("token", TokenUtils.getToken(this));
            params = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpSingleRequest("https://app.newsportal.example/EarlySee-app/attention/saveAttention", true, params, RecommendActivity.this, 528);
    }

    /**
     * @Description 取消关注
     */
    private void removeAttention() {
        String params = "";
        JSONObject json = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        try {
            // The id is sent as a comma-terminated string, so user 42 becomes "42,". The reply
            // comes back under flag 529.
            jsonBody.put("ids", userId + ",");
            jsonBody.put("productType", "USER");
            json.put("params", jsonBody);
            json.put("deviceId", "");
            json.put("mobileNum", "");
            json.put("token", TokenUtils.getToken(this));
            params = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpSingleRequest("https://app.newsportal.example/EarlySee-app/attention/removeAttention", true, params, RecommendActivity.this, 529);
    }


    private void portfolios() {
        showLoadingDialog();

        String params = "";
        JSONObject json = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        try {
            // Filters portfolios by owner: for user 42 the type is "owner:42". Page 0 with size 3
            // fetches only the preview rows.
            jsonBody.put("type", "owner:" + userId);
            jsonBody.put("pageIndex", 0);
            jsonBody.put("pageSize", 3);
            json.put("params", jsonBody);
            json.put("deviceId", "");
            json.put("mobileNum", "");
            json.put("token", TokenUtils.getToken(this));
            params = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpSingleRequest("https://app.newsportal.example/EarlySee-app/portfolio/portfolios", true, params, this, 83);
    }

    private void getMyMediaInfoList() {
        showLoadingDialog();
        String params = "";
        JSONObject json = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        try {
            // Here the id is sent as a string, unlike detail(), which sends it as an integer. A
            // page size of 2 keeps the media preview to two rows.
            jsonBody.put("userId", userId + "");
            jsonBody.put("pageIndex", 0);
            jsonBody.put("pageSize", 2);
            json.put("params", jsonBody);
            json.put("deviceId", "");
            json.put("mobileNum", "");
            json.put("token", TokenUtils.getToken(this));
            params = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpSingleRequest("https://app.newsportal.example/EarlySee-app/user/getMyMediaInfoList", true, params, this, 114);
    }


    @Override
    public void onHttpReqConnSuccess(byte[] result, int resultFlag) {
        // The base class handles the reply first, before the flag dispatch below.
        super.onHttpReqConnSuccess(result, resultFlag);
        try {
            // The bytes are decoded with the platform default charset and then parsed with
            // fastjson. Only fastjson's JSONException is caught below, and it shows the data error
            // toast.
            JSONObject json = JSONObject.parseObject(new String(result));
            boolean success = json.getBoolean("success");
            // A reply whose success field is false skips every flag branch and shows the server's
            // message text instead.
            if (success) {
                switch (resultFlag) {
                    case 83:
                        JSONArray comb = json.getJSONArray("data");
                        // Each element is turned back into a string and parsed with Gson into a
                        // CombBean. An empty data array leaves the list empty and no adapter is
                        // set.
                        combList = new ArrayList<CombBean>();
                        for (int i = 0; i < comb.size(); i++) {
                            JSONObject data = (JSONObject) comb.get(i);
                            CombBean bean = new Gson().fromJson(data.toString(), CombBean.class);
                            combList.add(bean);
                        }
                        if (combList != null && combList.size() > 0) {
                            setCombListViewAdapter();
                        }
                        break;
                    case 36:
                        JSONObject datas = json.getJSONObject("data");
                        // Besides filling the header, this assignment supplies the author fields
                        // for any flag 114 reply that is parsed after it.
                        personBean = new Gson().fromJson(datas.toString(), PersonBean.class);
                        if (personBean != null) {
                            setPersonInfo();
                        }
                        break;
                    // Each media bean takes its author name and portrait from personBean once the
                    // detail response (flag 36) has set it; until then they stay as the reply gave them.
                    case 114:
                        JSONArray media = json.getJSONArray("data");
                        mediaList = new ArrayList<MediaBean>();
                        for (int i = 0; i < media.size(); i++) {
                            JSONObject data = (JSONObject) media.get(i);
                            MediaBean bean = new Gson().fromJson(data.toString(), MediaBean.class);
                            if (personBean != null) {
                                bean.setAuth(personBean.getNickName());
                                bean.setUserPortrait(personBean.getPortrait());
                            }
                            // Beans are added in reply order, and the item listener relies on that
                            // order to map a list position back to its bean.
                            mediaList.add(bean);
                        }
                        if (mediaList != null && mediaList.size() > 0) {
                            setMediaListViewAdapter();
                        }
                        break;
                    case 528:
                        // The flag, the toast and the button label are updated together, so the
                        // next tap on the button sends an unfollow request.
                        isAttention = true;
                        showToast("关注成功");
                        attentionButton.setText(getResources().getString(R.string.recommend_attention_already));
                        break;
                    case 529:
                        // The mirror of flag 528: the flag is cleared and the button is
                        // relabelled, so the next tap sends a follow request again.
                        isAttention = false;
                        showToast("取消关注成功");
                        attentionButton.setText(getResources().getString(R.string.recommend_attention));
                        break;
                }
            } else {
                showToast(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.net_dataerror);
        }
    }

    public void setCombListViewAdapter() {
        // The adapter and click listener are created only on the first successful portfolio reply.
        if (mCombListViewAdapter == null) {
            mCombListViewAdapter = new CombListViewAdapter(this, combList);
            mMyCombListView.setAdapter(mCombListViewAdapter);
            mMyCombListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> viewAdapter, View v, int position, long id) {
                    // The position is looked up in combList when the tap happens. The portfolio's
                    // id and follow flag go to CombDetailActivity as extras.
                    CombBean bean = combList.get(position);
                    Intent intent = new Intent(RecommendActivity.this, CombDetailActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("attention", bean.getIsAttention());
                    startActivity(intent);
                }
            });
        } else {
            mMediaListViewAdapter.notifyDataSetChanged();
        }
    }

    public void setMediaListViewAdapter() {
        // The adapter and click listener are created only on the first successful media reply.
        if (mMediaListViewAdapter == null) {
            mMediaListViewAdapter = new MediaListViewAdapter(this, mediaList);
            mMyListView.setAdapter(mMediaListViewAdapter);
            mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> viewAdapter, View v, int position, long id) {
                    Intent intent = new Intent(RecommendActivity.this, DetailAcivity.class);
                    // Sends this class's TAG value "MEDIAINFO" next to the tapped MediaBean, so
                    // DetailAcivity receives both extras.
                    intent.putExtra("TAG", TAG);
                    intent.putExtra("bean", mediaList.get(position));
                    startActivity(intent);
                }
            });
        } else {
            mMediaListViewAdapter.notifyDataSetChanged();
        }
    }

    public void setPersonInfo() {
        headNameText.setText(personBean.getNickName());
        headNoteText.setText(personBean.getNote());
        // The counts are joined to fixed label prefixes. A fan count of 12 yields the fans prefix
        // followed by " 12", and a portfolio count of 5 is shown as "[5]".
        countText.setText("关注 " + personBean.getAttcount());
        fansCountText.setText("粉丝 " + personBean.getFanscount());
        combCountText.setText("[" + personBean.getPortfolioCount() + "]");
        imageLoader.displayImage(personBean.getPortrait(), personImage, ToolImages.getOptionsHead());
        // The label and isAttention are set together from the server value, so the next button tap
        // chooses the matching request.
        if (!personBean.isAttention()) {
            attentionButton.setText(getResources().getString(R.string.recommend_attention));
            isAttention = false;
        } else {
            attentionButton.setText(getResources().getString(R.string.recommend_attention_already));
            isAttention = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        // Only the first back press is handled here, and it returns true to consume the key.
        // Repeats from a held key, and every other key, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("isAttention", isAttention);
            setResult(RESULT_OK, intent);
            onBackPressed();
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }


}
