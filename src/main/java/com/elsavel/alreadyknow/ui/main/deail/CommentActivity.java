/*
 * Screen for writing and posting a comment on an item whose id and type arrive as intent extras.
 * Tapping the header's right text checks the input and calls commit, which builds a JSON body and
 * sends it with request code 39. onHttpReqConnSuccess parses the reply and, on success for that
 * code, returns RESULT_OK and closes. A text watcher shows the live character count against 300.
 */
package com.elsavel.alreadyknow.ui.main.deail;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.util.TokenUtils;

public class CommentActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.textView_head_right)
	private TextView rightText;
	@ViewInject(R.id.editText_comment)
	private EditText commentEdit;	
	@ViewInject(R.id.textView_textsize)
	private TextView sizeText;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_comment);	
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.detail_comment));
		rightText.setText(getResources().getString(R.string.detail_publish));
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rightText.setOnClickListener(this);
		commentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// The count is the full text length in UTF-16 characters, so typing "hello" shows
				// "5/300字"; the limit is only displayed and is not enforced here.
				int size = editable.toString().length();
				sizeText.setText(size+"/300字");
			}
		});
	}
	
	private void commit(){
		showLoadingDialog();
		String reqData = "";
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();	
		try {
			// The item id and type are read from the launching intent's "infoId" and "infoType"
			// extras.
			params.put("parentId", getIntent().getStringExtra("infoId"));
			params.put("infoType", getIntent().getStringExtra("infoType"));
			params.put("userId", TokenUtils.getUserId(this));
			params.put("content", commentEdit.getText().toString());
			data.put("params", params);		
			data.put("deviceId", "");
			data.put("mobileNum", "");
			data.put("token", TokenUtils.getToken(this));
			// If building the body throws, reqData stays "" and the request below is still sent
			// with that empty body.
			reqData = data.toString();
		} catch (com.alibaba.fastjson.JSONException je) {
			je.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Request code 39 links this call to the matching case in onHttpReqConnSuccess.
		httpSingleRequest("https://api.example/EarlySee-app/comment/commit",true, reqData, this, 39);	
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] indata, int reqCode) {
		super.onHttpReqConnSuccess(indata, reqCode);
		try {
			JSONObject resInfo = JSONObject.parseObject(new String(indata));
			if (resInfo.getBoolean("success")) {
				switch (reqCode) {
				case 39:
					showToast("评论成功");	
					Intent intent = new Intent();
					// The caller receives RESULT_OK with an empty intent once the comment is
					// accepted.
					setResult(RESULT_OK,intent);		
					onBackPressed();
					break;
				default:
					break;
				}
			}else {				
				// The server's message is shown on any unsuccessful reply, whatever the request
				// code.
				showToast(resInfo.getString("message"));	
			}
		} catch (JSONException je) {
			je.printStackTrace();
			// A reply that cannot be parsed as JSON shows the generic data error instead.
			showToast(R.string.net_dataerror);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_head_left:
			this.onBackPressed();
			break;
			
		case R.id.textView_head_right:
			// Because of trim, whitespace-only input such as "   " shows the prompt and sends
			// nothing.
			if (commentEdit.getText().toString().trim().equals("")) {
				showToast("请输入评论");
			} else {				
				commit();
			}
			break;

		default:
			break;
		}
	}
}
