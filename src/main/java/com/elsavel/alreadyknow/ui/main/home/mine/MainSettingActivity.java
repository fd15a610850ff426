/*
 * Settings screen that fills a version label, a cache-size label and a push toggle in initView,
 * then handles taps on every view registered in setListener through one onClick switch on the view
 * id. Most rows just open another screen. The version row posts an upgrade request tagged 129,
 * whose JSON reply comes back through onHttpReqConnSuccess and either hands the download URL to
 * UpdateUtils or reports that the app is current. The push toggle mirrors a string flag kept by
 * PushSP, and the logout row returns to login after clearing the token and saved person data.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.AppManager;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.ui.login.LoginActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.personalsetting.PersonalPwdChangeActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.setting.AboutUsActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.setting.AccountBindActivity;
import com.elsavel.alreadyknow.util.CacheManageUtils;
import com.elsavel.alreadyknow.util.CommonUtils;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.util.UpdateUtils;
import com.elsavel.alreadyknow.util.sharedpreferences.PersonSP;
import com.elsavel.alreadyknow.util.sharedpreferences.PushSP;

/**
 * 设置界面
 */
public class MainSettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.layout_account_binding)
	private View accountView;
	@ViewInject(R.id.layout_pwd_change)
	private View pwdView;
	@ViewInject(R.id.layout_version_update)
	private View versionView;
	@ViewInject(R.id.layout_clear_cache)
	private View clearCacheView;
	@ViewInject(R.id.layout_mark)
	private View markView;
	@ViewInject(R.id.layout_about)
	private View aboutView;
	@ViewInject(R.id.layout_exit_login)
	private View exitView;
	@ViewInject(R.id.textView_version)
	private TextView versionText;
	@ViewInject(R.id.textView_cache)
	private TextView cacheText;
	@ViewInject(R.id.imageView_new_push)
	private ImageView pushImage;

	/**
	 * Created in initView and used only when the upgrade reply arrives, so initView must have run
	 * before that reply is handled.
	 */
	private UpdateUtils mUpdateUtils;

	@Override
	public void setView() {
		setContentView(R.layout.activity_main_setting);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.setting));
		// Version name and cache size share one try, so an exception from the version lookup also
		// leaves the cache label unset.
		try {
			versionText.setText(CommonUtils.getVersionName(this));
			cacheText.setText(CacheManageUtils.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mUpdateUtils = new UpdateUtils(this);
		// The image is selected unless the stored flag is exactly "true"; onClick keeps the same
		// mapping, writing "true" when it deselects the image and "false" when it selects it.
		if (!PushSP.loadPush(this).equals("true")) {
			pushImage.setSelected(true);
		} else {
			pushImage.setSelected(false);
		}
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		accountView.setOnClickListener(this);
		pwdView.setOnClickListener(this);
		versionView.setOnClickListener(this);
		clearCacheView.setOnClickListener(this);
		markView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		exitView.setOnClickListener(this);
		pushImage.setOnClickListener(this);
	}

	// 升级http请求
	private void upgrade() {
		// Stays empty if building the JSON throws, and the request is then still sent with this
		// empty params string.
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			child.put("os", "android");
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(this));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The trailing 129 tags this request and matches the case 129 branch in
		// onHttpReqConnSuccess.
		httpSingleRequest("https://app.example/EarlySee-app/app/upgrade", true, params, this, 129);
	}

	// http请求成功的信息
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// A reply that fails to parse as JSON falls to the JSONException handler and shows the
			// network data error toast.
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 129:
				if (json.getBoolean("success")) {
					JSONObject data = json.getJSONObject("data");
					data.getString("whatIsNew");
					String lastVersion = data.getString("lastVersion");
					String upgradeUrl = data.getString("upgradeUrl");
					// A true result from formatVersion for the server's lastVersion leads to
					// checkUpdateInfo with upgradeUrl; false means the installed version is
					// treated as current.
					if (mUpdateUtils.formatVersion(lastVersion)) {
						mUpdateUtils.checkUpdateInfo(upgradeUrl);
					} else {
						showToast("当前已是最新版本");
					}
				} else {
					// When success is false, the server's message text is shown as it is.
					showToast(json.getString("message"));
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.layout_account_binding:
			startActivity(new Intent(this, AccountBindActivity.class));
			break;
		case R.id.layout_pwd_change:
			startActivity(new Intent(this, PersonalPwdChangeActivity.class));
			break;
		case R.id.imageView_new_push:
			if (pushImage.isSelected()) {
				pushImage.setSelected(false);
				PushSP.savePush(this, "true");
				showToast("关闭推送");
			} else {
				pushImage.setSelected(true);
				PushSP.savePush(this, "false");
				showToast("开启推送");
			}
			break;
		case R.id.layout_version_update:
			upgrade();
			showLoadingDialog();
			break;
		case R.id.layout_clear_cache:
			DialogUtils.doubleDialog(this, "是否确定清除缓存?", "清除",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clearing runs on the click thread between showing and dismissing the
							// dialog, and the size label is recomputed afterwards so it shows what
							// remains.
							showLoadingDialog("清除缓存中...");
							boolean isSuccess = CacheManageUtils
									.clearAllCache(MainSettingActivity.this);
							if (isSuccess) {
								showToast("清除缓存成功");
							} else {
								showToast("清除缓存失败");
							}
							try {
								cacheText
										.setText(CacheManageUtils
												.getTotalCacheSize(MainSettingActivity.this));
							} catch (Exception e) {
								e.printStackTrace();
							}
							disMissDialog();
						}
					});
			break;
		case R.id.layout_mark:
			// Builds a market details URI from this app's package name so the store page for the
			// installed package opens.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			break;
		case R.id.layout_about:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.layout_exit_login:
			// The login screen is started before finishAllActivity runs, and the token and stored
			// person data are cleared only after that.
			startActivity(new Intent(this, LoginActivity.class));
			AppManager.getAppManager().finishAllActivity();
			TokenUtils.clearToken(this);
			PersonSP.clearPerson(this);
			break;

		default:
			break;
		}
	}
}
