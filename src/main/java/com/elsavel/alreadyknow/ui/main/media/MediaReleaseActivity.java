/*
 * Collects a new media article for publishing: title, keywords, body, cost and, for paid articles,
 * an abstract. A watcher on the cost field shows the abstract section only while the cost is above
 * zero. Tapping the right header text checks the fields and then sends them in one request (tag
 * 69). On success a toast appears and the screen closes; on failure the server's message is shown.
 */
package com.elsavel.alreadyknow.ui.main.media;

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

/**
 * 自媒体发布
 */
public class MediaReleaseActivity extends BaseActivity implements View.OnClickListener
{

	@ViewInject(R.id.layout_head_left)
	private View		leftView;
	@ViewInject(R.id.head_text)
	private TextView	headText;
	@ViewInject(R.id.textView_head_right)
	private TextView	rightText;

	@ViewInject(R.id.editText_media_release_title)
	private EditText	titleEdit;
	@ViewInject(R.id.editText_media_release_key)
	private EditText	keyEdit;
	@ViewInject(R.id.editText_media_release_content)
	private EditText	contentEdit;
	@ViewInject(R.id.editText_media_release_cost)
	private EditText	costEdit;
	/**
	 * This section is visible only while the cost parses to a value greater than zero.
	 */
	@ViewInject(R.id.layout_abstract)
	private View		abstractView;
	@ViewInject(R.id.editText_media_abstract_content)
	private EditText	abstractEdit;

	@Override
	public void setView()
	{
		setContentView(R.layout.activity_media_release);
	}

	@Override
	public void initView()
	{
		leftView.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.main_media_release));
	}

	@Override
	public void setListener()
	{
		leftView.setOnClickListener(this);
		rightText.setOnClickListener(this);
		costEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				// An empty cost counts as "0", so clearing the field hides the abstract section.
				// An entry like "0.5" parses to 0.5 and shows it.
				String costStr = editable.toString();
				if (costStr.equals(""))
				{
					costStr = "0";
				}
				// the abstract is only needed for paid articles
				if (Double.parseDouble(costStr) > 0)
				{
					abstractView.setVisibility(View.VISIBLE);
				} else
				{
					abstractView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void commitMediaInfo()
	{
		showLoadingDialog();
		String params = "";
		JSONObject parentJson = new JSONObject();
		JSONObject object = new JSONObject();
		try
		{
			// The auth, theme, utheme, lable and plate fields are always sent empty, and recommend
			// is always false. Price goes out as the raw cost text. describe is taken from the
			// abstract field even while that field is hidden.
			object.put("userId", TokenUtils.getUserId(this));
			object.put("title", titleEdit.getText().toString());
			object.put("content", contentEdit.getText().toString());
			object.put("auth", "");
			object.put("theme", "");
			object.put("utheme", "");
			object.put("recommend", false);
			object.put("lable", "");
			object.put("plate", "");
			object.put("price", costEdit.getText().toString());
			object.put("describe", abstractEdit.getText().toString());
			object.put("keyWord", keyEdit.getText().toString());
			parentJson.put("params", object);
			parentJson.put("deviceId", "");
			parentJson.put("mobileNum", "");
			parentJson.put("token", TokenUtils.getToken(this));
			params = parentJson.toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Tag 69 is the only case handled in onHttpReqConnSuccess.
		httpSingleRequest("https://api.example/EarlySee-app/mediainfo/commitMediaInfo", true, params, this, 69);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] bs, int requestType)
	{
		super.onHttpReqConnSuccess(bs, requestType);
		try
		{
			JSONObject json = JSONObject.parseObject(new String(bs));
			switch (requestType)
			{
			case 69:
				// Unlike the buy screen, the success flag is read inside the tag's case, so any
				// other tag is ignored.
				boolean isSuccess = json.getBoolean("success");
				if (isSuccess)
				{
					showToast("发布成功");
					// Going back after success leaves the form, and the filled-in fields are not
					// kept.
					onBackPressed();
				} else
				{
					showToast(json.getString("message"));
				}
				break;
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.textView_head_right:
			// The checks run in order: title, keyword, body, cost, and then the abstract when
			// needed. The first empty field shows its own toast and returns, so no request is
			// sent.
			if (titleEdit.getText().toString().equals(""))
			{
				showToast("请输入标题");
				return;
			}
			if (keyEdit.getText().toString().equals(""))
			{
				showToast("请输入关键字");
				return;
			}
			if (contentEdit.getText().toString().equals(""))
			{
				showToast("请输入正文");
				return;
			}
			if (costEdit.getText().toString().equals(""))
			{
				showToast("请输入费用");
				return;
			}
			// A cost of "5" requires an abstract, while "0" does not, which matches when the
			// watcher shows the section.
			if (Double.parseDouble(costEdit.getText().toString()) > 0)
			{
				if (abstractEdit.getText().toString().equals(""))
				{
					showToast("请输入摘要内容");
					return;
				}
			}

			commitMediaInfo();
			break;
		}
	}
}
