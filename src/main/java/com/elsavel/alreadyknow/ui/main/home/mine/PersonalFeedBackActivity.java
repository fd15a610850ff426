/*
 * Lets the user send free-text feedback. The publish button rejects empty text and otherwise calls
 * suggestionCommit. That method posts the content, the OS name and the token, tagged 116. On
 * success the screen shows a thanks toast and closes. On failure it shows the server's message and
 * keeps the text.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.util.TokenUtils;

public class PersonalFeedBackActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	
	@ViewInject(R.id.editText_feedback)
	private EditText feedBackEdit;
	@ViewInject(R.id.button_publish)
	private Button publishButton;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_feedback);
	}

	@Override
	public void initView() {
		headText.setText(getResources().getString(R.string.personal_feedback));
		leftView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		publishButton.setOnClickListener(this);
	}
	
	
	/*
	 * 提交建议
	 */
	private void suggestionCommit() {
		// The loading dialog is shown before the body is built and sent.
		showLoadingDialog();
		String url = "https://app.service.example/EarlySee-app/user/suggestionCommit";
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// The text is sent exactly as typed, with no trimming.
			child.put("content", feedBackEdit.getText().toString());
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
		// Tag 116 is matched in onHttpReqConnSuccess.
		httpSingleRequest(url, true, params, this, 116);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 116:
				if(json.getBoolean("success")){
					showToast("反馈成功，感谢您的支持");
					// The screen closes only after a successful reply; otherwise the typed text
					// stays for another try.
					onBackPressed();
				}else{
					showToast(json.getString("message"));
				}
				break;

			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparsable replies show the generic data-error toast.
			showToast(R.string.net_dataerror);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_head_left:
			onBackPressed();
			break;
			
		case R.id.button_publish:
			// Only a completely empty field is blocked, so whitespace-only text, e.g. "  ", is
			// still sent.
			if(feedBackEdit.getText().toString().equals("")){
				showToast("请输入反馈意见或建议");
			}else{
				suggestionCommit();
			}
			break;
		}
	}
}
