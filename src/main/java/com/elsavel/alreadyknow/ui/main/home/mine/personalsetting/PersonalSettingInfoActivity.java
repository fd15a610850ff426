/*
 * Edits one text value of the user's profile and returns it to the caller as the "info" result
 * extra. The starting text comes in the "text" extra and the mode in the "extra" int. In modes 0
 * (nickname) and 2 (phone) the single-line infoEdit with its clear icon is used, while mode 1
 * (signature) swaps to explainEdit with a live length counter. Both the header save button and the
 * back key go through setBackIntent, which refuses an empty nickname or phone with a toast and
 * otherwise sets RESULT_OK and closes.
 */
package com.elsavel.alreadyknow.ui.main.home.mine.personalsetting;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;

// 个人设置--设置信息
public class PersonalSettingInfoActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.textView_head_right)
	private TextView rightText;
	@ViewInject(R.id.layout_info)
	private View infoView;
	@ViewInject(R.id.editText_info)
	private EditText infoEdit;
	@ViewInject(R.id.imageView_del)
	private ImageView delImage;
	@ViewInject(R.id.layout_explain)
	private View explainView;
	@ViewInject(R.id.editText_explain)
	private EditText explainEdit;
	@ViewInject(R.id.textView_count)
	private TextView countText;
	/**
	 * Set in initView from the "extra" int; setBackIntent reads it to pick which field to return
	 * and which empty check applies. Values other than 0 to 2 leave the title unset and make
	 * saving do nothing.
	 */
	private int mStatus = 0;

	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_setting_info);
	}

	@Override
	public void initView() {
		// The caller must supply "text", because its length decides whether the clear icon shows
		// and feeds the counter.
		String value = getIntent().getStringExtra("text");
		// 根据情况判断是否显示x,不显示就不需要gone
		if (value.length() > 0) {
			delImage.setVisibility(View.VISIBLE);
		}
		rightText.setVisibility(View.VISIBLE);
		leftView.setVisibility(View.VISIBLE);
		// 设置“保存”
		rightText.setText(getResources().getString(R.string.save));
		// 0:昵称设置 1:个性签名 2:手机号码
		mStatus = getIntent().getIntExtra("extra", 0);
		switch (mStatus) {
		case 0:
			headText.setText(getResources().getString(
					R.string.personal_setting_name_change));
			infoEdit.setHint(getResources().getString(
					R.string.personal_setting_name_hint));
			infoEdit.setText(value);
			break;
		case 1:// 个性签名
			headText.setText(getResources().getString(
					R.string.personal_setting_explain));
			infoView.setVisibility(View.GONE);
			explainView.setVisibility(View.VISIBLE);
			explainEdit.setText(value);
			// The counter shows current length over 100; a 12-char signature reads "12/100字".
			countText.setText(value.length() + "/" + 100 + "字");
			break;
		case 2:// 设置手机号码
			headText.setText(getResources().getString(
					R.string.personal_setting_phone));
			infoEdit.setHint(getResources().getString(
					R.string.personal_setting_phone_hint));
			infoEdit.setText(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void setListener() {
		rightText.setOnClickListener(this);
		leftView.setOnClickListener(this);
		delImage.setOnClickListener(this);
		// Keeps the clear icon in step with infoEdit, hidden when empty and shown otherwise; only
		// afterTextChanged does any work.
		infoEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				if (value.equals("")) {
					delImage.setVisibility(View.GONE);
				} else {
					delImage.setVisibility(View.VISIBLE);
				}
			}
		});
		explainEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				// Recomputed after every edit so the count matches the text, using the same format
				// as initView.
				countText.setText(value.length() + "/" + 100 + "字");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.imageView_del:
			// Clearing the text also fires the watcher above, which hides the icon as well.
			infoEdit.setText("");
			delImage.setVisibility(View.GONE);
			break;
		case R.id.textView_head_right:
			// 返回所设置的值
			setBackIntent();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press becomes a save attempt instead of a plain close, while repeat
		// events from a held key fall through. Returning true consumes the key, so a refused empty
		// nickname or phone keeps the screen open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setBackIntent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every success path sets the result before onBackPressed, so the caller receives "info" with
	 * RESULT_OK. The signature in case 1 has no empty check and may be returned blank.
	 */
	public void setBackIntent() {
		switch (mStatus) {
		case 0:
			if (infoEdit.getText().toString().equals("")) {
				showToast("用户昵称不能为空");
			} else {
				Intent intent = new Intent();
				intent.putExtra("info", infoEdit.getText().toString());
				setResult(RESULT_OK, intent);
				onBackPressed();
			}
			break;
		case 1:
			Intent intent = new Intent();
			intent.putExtra("info", explainEdit.getText().toString());
			setResult(RESULT_OK, intent);
			onBackPressed();
			break;

		case 2:
			if (infoEdit.getText().toString().equals("")) {
				showToast("手机号码不能为空");
			} else {
				Intent phoneIntent = new Intent();
				phoneIntent.putExtra("info", infoEdit.getText().toString());
				setResult(RESULT_OK, phoneIntent);
				onBackPressed();
			}
			break;
		default:
			break;
		}
	}
}
