/*
 * Personal-center screen: shows the user's nickname, note, follow and fan counts, coin balance and
 * portrait, and sends taps on its rows to the account, settings, collection, follow, media,
 * combination, help and feedback screens. initView makes the header transparent, sets the
 * zoom-scroll header image, and hides the media and combination rows for guests. Each onResume
 * calls detail, which posts a JSON body with the user id and token to the user-detail endpoint
 * under request code 36. onHttpReqConnSuccess binds the reply into the personBean field and fills
 * the views through setPersonInfo. onClick reads that same field, so the rows that pass profile
 * data on depend on a reply having arrived.
 */
package com.elsavel.alreadyknow.ui.main.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.KnowApplication;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.home.person.PersonBean;
import com.elsavel.alreadyknow.ui.main.home.mine.MainSettingActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.PersonalAttentionActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.PersonalCollectionActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.PersonalCombActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.PersonalFeedBackActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.PersonalMediaActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.PersonalMediaGuideActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.PersonalSettingActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.account.PersonalAccountActivity;
import com.elsavel.alreadyknow.util.AuthorityUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;
import com.elsavel.alreadyknow.widget.scrollview.ZoomScrollView;

/**
 * 文件名：PersonalInfoActivity.java 功能： 个人中心
 */
public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.layout_head)
	private View layoutHead;
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.layout_head_right)
	private View rightView;
	@ViewInject(R.id.personal_zoomScrollView)
	private ZoomScrollView mZoomScrollView;

	@ViewInject(R.id.layout_personal_account)
	private View accountView;
	@ViewInject(R.id.layout_personal_setting)
	private View settingView;
	@ViewInject(R.id.layout_personal_collection)
	private View collectionView;
	@ViewInject(R.id.layout_personal_attention)
	private View attentionView;
	@ViewInject(R.id.layout_personal_media)
	private View mediaView;
	@ViewInject(R.id.layout_personal_comb)
	private View combView;
	@ViewInject(R.id.layout_personal_feedback)
	private View feedBackView;
	@ViewInject(R.id.layout_personal_mediaguide)
	private View mediaGuideView;

	@ViewInject(R.id.personal_head_circleImageView)
	private CircleImageView personImage;
	@ViewInject(R.id.textView_personal_head_name)
	private TextView headNameText;
	@ViewInject(R.id.textView_personal_head_note)
	private TextView headNoteText;
	@ViewInject(R.id.textView_personal_fans_count)
	private TextView fansCountText;
	@ViewInject(R.id.textView_personal_attention_count)
	private TextView attentionCountText;
	@ViewInject(R.id.textView_szcoin)
	private TextView szcoinText;

	/**
	 * Null until the first successful detail reply; onClick checks it before passing profile data
	 * to the account and settings screens.
	 */
	private PersonBean personBean = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_info);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching here rather than in initView refreshes the profile every time the screen
		// returns to the foreground.
		detail();
	}

	@Override
	public void initView() {
		showLoadingDialog();
		// The header background starts fully transparent (alpha 0 of 255) over the zoomable header
		// image.
		layoutHead.getBackground().setAlpha(0);
		mZoomScrollView.setHeaderImage(BitmapFactory.decodeResource(
				getResources(), R.drawable.personal_info_bg));
		//游客没有媒立方和组合
		switch (KnowApplication.isLogin) {
		case 2:// 游客登录
			mediaView.setVisibility(View.GONE);
			combView.setVisibility(View.GONE);
			break;
		case 3:// 用户登录

			mediaView.setVisibility(View.VISIBLE);
			combView.setVisibility(View.VISIBLE);
			break;

		}

	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		accountView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		collectionView.setOnClickListener(this);
		attentionView.setOnClickListener(this);
		mediaView.setOnClickListener(this);
		combView.setOnClickListener(this);
		mediaGuideView.setOnClickListener(this);
		feedBackView.setOnClickListener(this);
	}

	private void detail() {

		// If building the JSON throws, params stays the empty string and the request below is
		// still sent with that body.
		String params = "";
		JSONObject object = new JSONObject();
		JSONObject parameter = new JSONObject();
		try {
			parameter.put("userId", TokenUtils.getUserId(this));
			object.put("params", parameter);
			// deviceId and mobileNum are sent as empty strings; only userId and token carry
			// values.
			object.put("deviceId", "");
			object.put("mobileNum", "");
			object.put("token", TokenUtils.getToken(this));
			params = object.toString();

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Request code 36 comes back as the what argument of onHttpReqConnSuccess, where it
		// selects how the reply is handled.
		httpSingleRequest("https://app.example/EarlySee-app/user/detail", true, params, this,
				36);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// The reply bytes are decoded with the platform default charset.
			String datas = new String(result);
			JSONObject obj = JSONObject.parseObject(datas);
			boolean flag = obj.getBoolean("success");
			// A reply whose success field is false shows its message as a toast and leaves
			// personBean and the views unchanged.
			if (!flag) {
				this.showToast(obj.getString("message"));
				return;
			}
			JSONObject object = obj.getJSONObject("data");
			switch (what) {
			case 36:// 个人详情
				// The data object is serialised again and bound by Gson, so PersonBean's field
				// names must match the JSON keys.
				personBean = new Gson().fromJson(object.toString(), PersonBean.class);
				if (personBean != null) {
					setPersonInfo();
				}
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Only fastjson's JSONException is caught, and it produces a generic data-error toast.
			this.showToast(R.string.net_dataerror);
		}
	}

	/**
	 * 设置个人信息
	 * */
	public void setPersonInfo() {
		// Must only run once personBean is set. The counts get fixed label prefixes, so for
		// example an attcount of 12 shows as "关注 12", and the balance gets the coin unit as a
		// suffix.
		headNameText.setText(personBean.getNickName());
		headNoteText.setText(personBean.getNote());
		attentionCountText.setText("关注 "+personBean.getAttcount());
		fansCountText.setText("粉丝 "+personBean.getFanscount());
		szcoinText.setText(personBean.getBalanceSum() + "上证币");
		// The portrait URL is loaded asynchronously into the circular view using the head-image
		// display options.
		imageLoader.displayImage(personBean.getPortrait(), personImage,
				ToolImages.getOptionsHead());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.layout_head_right:
			// 设置
			Intent mainSet = new Intent(PersonalInfoActivity.this,
					MainSettingActivity.class);
			startActivity(mainSet);
			break;
		case R.id.layout_personal_account:
			// 账户 余额
			Intent intent = new Intent(this, PersonalAccountActivity.class);
			if (personBean != null) { // 详情还没回来时由账户界面自己取余额
				intent.putExtra("balanceSum", personBean.getBalanceSum());
			}
			startActivity(intent);
			break;
		case R.id.layout_personal_setting:
			// 我的设置
			if (personBean == null) { // 详情还没回来，没有可编辑的资料
				return;
			}
			Intent settingIntent = new Intent(this, PersonalSettingActivity.class);
			settingIntent.putExtra("personBean", personBean);
			startActivity(settingIntent);
			break;
		case R.id.layout_personal_collection:
			// 我的收藏
			if (!AuthorityUtils.OperatAuthority(this)) {
				return;
			}
			startActivity(new Intent(this, PersonalCollectionActivity.class));
			break;
		case R.id.layout_personal_media:
			// 我的媒立方
			if (!AuthorityUtils.OperatAuthority(this)) {
				return;
			}

			startActivity(new Intent(this, PersonalMediaActivity.class));
			break;
		case R.id.layout_personal_attention:
			// 我的关注
			if (!AuthorityUtils.OperatAuthority(this)) {
				return;
			}
			startActivity(new Intent(this, PersonalAttentionActivity.class));
			break;
		case R.id.layout_personal_mediaguide:
			// 订阅帮助
			startActivity(new Intent(this, PersonalMediaGuideActivity.class));
			break;
		case R.id.layout_personal_feedback:
			// 反馈建议
			startActivity(new Intent(this, PersonalFeedBackActivity.class));
			break;
		case R.id.layout_personal_comb:
			// 我的组合
			if (!AuthorityUtils.OperatAuthority(this)) {
				return;
			}
			startActivity(new Intent(this, PersonalCombActivity.class));

			break;
		}
	}

}
