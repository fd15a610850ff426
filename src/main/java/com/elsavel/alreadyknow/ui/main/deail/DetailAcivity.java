/*
 * Shows one item in detail, a news item when the "TAG" extra is INFO and a media article
 * otherwise, together with its comments. initView reads the id and title from the "bean" extra,
 * then sends the content request (plus a view-count bump for INFO), the like count and the first
 * comment page. Every request passes through request, which wraps its params with the token, and
 * every answer returns to onHttpReqConnSuccess, which switches on the request code. Buying,
 * commenting and replying open child screens whose results trigger reloads.
 */
package com.elsavel.alreadyknow.ui.main.deail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.KnowContants.Interfaces;
import com.elsavel.alreadyknow.KnowContants.InterfacesCode;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.live.LiveBean;
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.bean.media.detail.CommentBean;
import com.elsavel.alreadyknow.ui.main.deail.adapter.DetailAdapter;
import com.elsavel.alreadyknow.ui.main.media.MediaBuyActivity;
import com.elsavel.alreadyknow.util.AuthorityUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.dialog.ShareDialog;
import com.elsavel.alreadyknow.widget.listview.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情：资讯（INFO）或自媒体文章（MEDIAINFO），点赞、收藏、评论、分享
 */
public class DetailAcivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.textView_head_right)
	private TextView shareText;
	@ViewInject(R.id.textView_detail_title)
	private TextView titleText;
	@ViewInject(R.id.textView_detail_auth)
	private TextView authText;
	@ViewInject(R.id.textView_detail_time)
	private TextView timeText;
	@ViewInject(R.id.textView_detail_content)
	private TextView contentText;
	@ViewInject(R.id.button_detail_buy)
	private Button buyButton;
	@ViewInject(R.id.textView_detail_thumbup)
	private TextView thumbupText;
	@ViewInject(R.id.textView_detail_collect)
	private TextView collectText;
	@ViewInject(R.id.textView_detail_comment)
	private TextView commentText;
	@ViewInject(R.id.myListView_comment)
	private MyListView mMyListView;

	/** INFO 或 MEDIAINFO */
	private String mTag;
	/**
	 * Id of the shown item, sent as id, infoId, itemId, targetId or parentId depending on the
	 * request.
	 */
	private String mInfoId;
	private String mTitle;
	/**
	 * Set from the extra for articles, then replaced by the full parsed article and passed on to
	 * MediaBuyActivity; it stays null for INFO.
	 */
	private MediaBean mMediaBean;

	private List<CommentBean> commentList;
	private DetailAdapter mDetailAdapter;
	private ShareDialog mShareDialog;
	/**
	 * The comment list always requests page 0 with 10 items, and each load replaces the shown
	 * list.
	 */
	private int pageIndex = 0, pageSize = 10;

	@Override
	public void setView() {
		setContentView(R.layout.activity_detail);
	}

	@Override
	public void initView() {
		// mTag must be present: only INFO is tested, and any other value takes the article path.
		mTag = getIntent().getStringExtra("TAG");
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.detail));
		if (mTag.equals("INFO")) {
			LiveBean liveBean = (LiveBean) getIntent().getSerializableExtra("bean");
			mInfoId = liveBean.getId();
			mTitle = liveBean.getTitle();
		} else {
			mMediaBean = (MediaBean) getIntent().getSerializableExtra("bean");
			mInfoId = mMediaBean.getId();
			mTitle = mMediaBean.getTitle();
		}
		titleText.setText(mTitle);

		commentList = new ArrayList<CommentBean>();
		mDetailAdapter = new DetailAdapter(this, commentList, true);
		mMyListView.setAdapter(mDetailAdapter);
		mShareDialog = new ShareDialog(this);

		// One dialog covers all the requests below; BaseActivity closes it on the first answer,
		// whichever arrives.
		showLoadingDialog();
		if (mTag.equals("INFO")) {
			requestById(Interfaces.url_addViewCount, InterfacesCode.HTTP_POST_ADDVIEWCOUNT);
			requestById(Interfaces.url_getInfo, InterfacesCode.HTTP_POST_GETINFO);
		} else {
			requestById(Interfaces.url_getMediaInfo, InterfacesCode.HTTP_POST_GETMEDIAINFO);
		}
		thumb(Interfaces.url_getThumb, InterfacesCode.HTTP_POST_GETTHUMB);
		getTopList();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		shareText.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		thumbupText.setOnClickListener(this);
		collectText.setOnClickListener(this);
		commentText.setOnClickListener(this);
		// Passes the tapped comment and the title to ReplyActivity; request code 30 returns to
		// onActivityResult, where RESULT_OK reloads the comments.
		mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DetailAcivity.this, ReplyActivity.class);
				intent.putExtra("commentBean", commentList.get(position));
				intent.putExtra("title", mTitle);
				startActivityForResult(intent, 30);
			}
		});
		// Every share choice, whatever its type, sends just the title through the system chooser.
		mShareDialog.setOnShareClickListener(new ShareDialog.ShareOnClickListener() {
			@Override
			public void onClick(int type) {
				// 没有第三方分享SDK，交给系统分享
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, mTitle);
				startActivity(Intent.createChooser(intent, "分享"));
			}
		});
	}

	/** 按接口格式包装参数并发送 */
	private void request(String url, JSONObject params, int code) {
		// Every request uses this envelope: params nested under "params" beside deviceId,
		// mobileNum and the stored token, sent by POST with this activity as callback and the code
		// telling answers apart.
		JSONObject parent = new JSONObject();
		parent.put("params", params);
		parent.put("deviceId", "");
		parent.put("mobileNum", "");
		parent.put("token", TokenUtils.getToken(this));
		httpSingleRequest(url, true, parent.toString(), this, code);
	}

	/** 资讯内容、阅读计数、自媒体内容 */
	private void requestById(String url, int code) {
		JSONObject params = new JSONObject();
		params.put("id", mInfoId);
		request(url, params, code);
	}

	/** 点赞数、点赞 */
	private void thumb(String url, int code) {
		// The same body serves both reading the like count and liking; only the URL and code
		// differ, so both answers share one branch.
		JSONObject params = new JSONObject();
		params.put("infoId", mInfoId);
		params.put("infoType", mTag);
		request(url, params, code);
	}

	/** 是否已购买 */
	private void isTAF() {
		// Asks whether the current user owns the article; type is fixed to MEDIAINFO because only
		// paid articles reach this call.
		JSONObject params = new JSONObject();
		params.put("itemId", mInfoId);
		params.put("type", "MEDIAINFO");
		request(Interfaces.url_isTAF, params, InterfacesCode.HTTP_POST_ISTAF);
	}

	/** 收藏 */
	private void saveAttention() {
		JSONObject params = new JSONObject();
		params.put("targetId", mInfoId);
		params.put("productType", mTag);
		request(Interfaces.url_saveAttention, params, InterfacesCode.HTTP_POST_SAVEATTENTION);
	}

	/** 评论列表 */
	private void getTopList() {
		JSONObject params = new JSONObject();
		params.put("infoType", mTag);
		params.put("parentId", mInfoId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		request(Interfaces.url_getTopList, params, InterfacesCode.HTTP_POST_GETTOPLIST);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// The body is JSON with a boolean success; when it is false, its message is shown
			// whatever the request was.
			JSONObject json = JSONObject.parseObject(new String(result));
			if (json.getBoolean("success")) {
				switch (what) {
				case InterfacesCode.HTTP_POST_GETINFO:
					// The fresh copy replaces the screen text; for news, authText shows the read
					// count rather than an author.
					LiveBean liveBean = new Gson().fromJson(json.getJSONObject("data").toString(), LiveBean.class);
					titleText.setText(liveBean.getTitle());
					authText.setText("阅读\t\t" + liveBean.getViewcount());
					timeText.setText(liveBean.getReleaseDate() + " " + liveBean.getReleaseTime());
					contentText.setText(liveBean.getContent());
					break;
				case InterfacesCode.HTTP_POST_GETMEDIAINFO:
					mMediaBean = new Gson().fromJson(json.getJSONObject("data").toString(), MediaBean.class);
					titleText.setText(mMediaBean.getTitle());
					authText.setText(mMediaBean.getAuth());
					timeText.setText(mMediaBean.getReleaseTime());
					contentText.setText(mMediaBean.getContent());
					// 付费文章查询是否已购买
					if (Integer.parseInt(mMediaBean.getPrice()) > 0) {
						// Runs only for a price above zero, e.g. "3"; a price of "0" hides the
						// button instead, and the ISTAF answer sets it otherwise, true hiding it.
						isTAF();
					} else {
						buyButton.setVisibility(View.GONE);
					}
					break;
				case InterfacesCode.HTTP_POST_ISTAF:
					buyButton.setVisibility(json.getBooleanValue("data") ? View.GONE : View.VISIBLE);
					break;
				case InterfacesCode.HTTP_POST_GETTHUMB:
				case InterfacesCode.HTTP_POST_THUMBUP:
					// Both codes answer with data.count, the current total, so the label is
					// rebuilt, e.g. "赞 12"; only the like action also shows a toast.
					thumbupText.setText("赞 " + json.getJSONObject("data").getIntValue("count"));
					if (what == InterfacesCode.HTTP_POST_THUMBUP) {
						showToast("点赞成功");
					}
					break;
				case InterfacesCode.HTTP_POST_SAVEATTENTION:
					showToast("收藏成功");
					break;
				case InterfacesCode.HTTP_POST_GETTOPLIST:
					// Clears before filling so a reload replaces the comments instead of
					// appending; each item is parsed by Gson into CommentBean.
					commentList.clear();
					JSONArray array = json.getJSONArray("data");
					for (int i = 0; i < array.size(); i++) {
						commentList.add(new Gson().fromJson(array.getJSONObject(i).toString(), CommentBean.class));
					}
					mDetailAdapter.notifyDataSetChanged();
					break;
				default:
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 is the purchase screen and reloads the article whatever its result; codes 20
		// (comment) and 30 (reply) reload the comments only on RESULT_OK.
		if (requestCode == 10) {
			// 购买后重新加载全文
			requestById(Interfaces.url_getMediaInfo, InterfacesCode.HTTP_POST_GETMEDIAINFO);
		} else if (resultCode == RESULT_OK) {
			getTopList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.textView_head_right:
			mShareDialog.showDialog(v);
			break;
		case R.id.button_detail_buy:
			// Each action first passes AuthorityUtils.OperatAuthority; when that returns false,
			// nothing is sent or started.
			if (AuthorityUtils.OperatAuthority(this)) {
				Intent intent = new Intent(this, MediaBuyActivity.class);
				intent.putExtra("bean", mMediaBean);
				startActivityForResult(intent, 10);
			}
			break;
		case R.id.textView_detail_thumbup:
			if (AuthorityUtils.OperatAuthority(this)) {
				thumb(Interfaces.url_thumbup, InterfacesCode.HTTP_POST_THUMBUP);
			}
			break;
		case R.id.textView_detail_collect:
			if (AuthorityUtils.OperatAuthority(this)) {
				saveAttention();
			}
			break;
		case R.id.textView_detail_comment:
			if (AuthorityUtils.OperatAuthority(this)) {
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("infoId", mInfoId);
				intent.putExtra("infoType", mTag);
				startActivityForResult(intent, 20);
			}
			break;
		default:
			break;
		}
	}
}
