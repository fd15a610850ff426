/*
 * Shows one comment received through the intent with the replies under it, and lets the user post
 * a new reply. initView fills the header from the CommentBean extra and starts getReply. Each
 * request carries a code that onHttpReqConnSuccess switches on: 41 for the reply list and 39 for
 * posting. Reply pages are fetched one after another into commentList until a short page arrives,
 * and only then is the list shown through DetailAdapter, which holds the same list object.
 */
package com.elsavel.alreadyknow.ui.main.deail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.media.detail.CommentBean;
import com.elsavel.alreadyknow.ui.main.deail.adapter.DetailAdapter;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;
import com.elsavel.alreadyknow.widget.listview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends BaseActivity implements View.OnClickListener
{
	// head
		@ViewInject(R.id.layout_head_left)
		private View leftView;
		@ViewInject(R.id.head_text)
		private TextView headText;
		
		@ViewInject(R.id.textView_title)
		private TextView titleText;
	
	@ViewInject(R.id.comment_head_imageView)
	private CircleImageView headView;
	@ViewInject(R.id.textView_comment_name)
	private TextView nameText;
	@ViewInject(R.id.textView_comment_datetime)
	private TextView datetimeText;
	@ViewInject(R.id.textView_comment_content)
	private TextView contentText;
	
	@ViewInject(R.id.listView_reply)
	private MyListView mMyListView;
	
	@ViewInject(R.id.textView_reply_count)
	private TextView countText;
	
	// bottom
	@ViewInject(R.id.editText_reply)
	private EditText replyEdit;
	@ViewInject(R.id.textView_send)
	private TextView sendText;
	
	private DetailAdapter mDetailAdapter;
	
	/**
	 * Shared by reference with DetailAdapter, so it is cleared and refilled in place, never
	 * replaced.
	 */
	private List<CommentBean> commentList;
	private CommentBean mCommentBean;
	
	/**
	 * pageIndex is the next page to request and tells the response handler whether to clear the
	 * list; pageSize is sent to the server and compared with each page's length to decide whether
	 * more pages remain.
	 */
	private int pageIndex=0, pageSize = 10;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void setView() 
	{
		setContentView(R.layout.activity_reply);
	}

	@Override
	public void initView() 
	{
		// The caller must pass a serializable CommentBean under commentBean; every later step
		// reads it.
		mCommentBean = (CommentBean) getIntent().getSerializableExtra("commentBean");
		
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.detail_comment_detail));
		titleText.setText(getIntent().getStringExtra("title"));
		nameText.setText(mCommentBean.getNickname());
		datetimeText.setText(mCommentBean.getTime());
		contentText.setText(mCommentBean.getContent());
		imageLoader.displayImage(mCommentBean.getPortrait(), headView, ToolImages.getOptionsHead());
		
		// Shows the count carried by the comment until a loaded list replaces it.
		countText.setText("共"+mCommentBean.getReplyCount()+"条回答");
		
		commentList = new ArrayList<CommentBean>();
		
		getReply();
	}

	@Override
	public void setListener() 
	{
		leftView.setOnClickListener(this);
		sendText.setOnClickListener(this);
	}

	//根据评论id获取子评论
	private void getReply()
	{
		// Sends one page request; code 41 routes its response to the reply-list branch of
		// onHttpReqConnSuccess.
		showLoadingDialog();
		String params = "";
		// Body shape: parent holds params (the page query) plus deviceId, mobileNum and token,
		// with deviceId and mobileNum sent empty.
		JSONObject parent=new JSONObject();
		JSONObject child = new JSONObject();
		try 
		{
			//params中的参数放入child中
			//child中数据，parentId:int,pageIndex:int,pageSize:int
			child.put("parentId", Integer.valueOf(mCommentBean.getId()));
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);
			//将params放入parent中
			parent.put("params", child);
			parent.put("deviceId", "");//设备唯一id
			parent.put("mobileNum", "");//手机号
			parent.put("token", TokenUtils.getToken(this));
			params=parent.toString();
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		//开启http请求
		httpSingleRequest("https://app.server.example/EarlySee-app/comment/getReply", true,params,this,41);
		
		
	}
	//评论
	private void commit()
	{
		// Posts replyEdit's text as a COMMENT whose parentId is the shown comment; code 39 routes
		// the response to the branch that clears the input and reloads.
		showLoadingDialog();
		String params = "";
		JSONObject parent=new JSONObject();
		JSONObject child = new JSONObject();
		try 
		{
			//params中的参数放入child中
			child.put("parentId", Integer.valueOf(mCommentBean.getId()));
			child.put("infoType", "COMMENT");//消息类型
			child.put("userId", TokenUtils.getUserId(this));
			child.put("content", replyEdit.getText().toString());
			//将params放入parent中
			parent.put("params", child);
			parent.put("deviceId", "");//设备唯一id
			parent.put("mobileNum", "");//手机号
			parent.put("token", TokenUtils.getToken(this));
			params=parent.toString();
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		//开启http请求
		httpSingleRequest("https://app.server.example/EarlySee-app/comment/commit", true,params,this,39);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) 
	{
		super.onHttpReqConnSuccess(result, what);
		try 
		{
			//解析result后接口调用成功
			JSONObject json = JSONObject.parseObject(new String(result));
			// Every response is checked for success first; on failure the server's message is
			// shown and nothing else changes.
			if( json.getBoolean("success") ) //判断接口返回提示
			{
				switch (what) 
				{
					case 39: // 回复提交
						showToast("回复成功");
						replyEdit.setText("");
						// Reloading from page 0 makes the list branch clear the old replies before
						// adding, so the new reply appears without duplicates.
						pageIndex = 0;
						getReply();
						break;
					case 41: // 获取回复列表
						
						JSONArray dataArray = json.getJSONArray("data");;
						// Only the first page clears the list; later pages append.
						if( 0 == pageIndex )
							commentList.clear();
						for (int i = 0; i < dataArray.size(); i++) 
						{
							JSONObject data = (JSONObject) dataArray.get(i);
							CommentBean bean = new Gson().fromJson(data.toString(), CommentBean.class);
							commentList.add(bean);
						}
						//这一页取满了，接着取下一页，取完再显示
						if( dataArray.size() == pageSize )
						{
							// A full page means more may follow, so the next page is fetched
							// before anything is shown. With 23 replies, pages 0 and 1 return 10
							// each and page 2 returns 3, then all 23 are shown with 共23条回答. With
							// exactly 20, a third, empty page ends the loop.
							pageIndex++;
							getReply();
						}
						else if( commentList.size() > 0 )
						{
							// If the list is still empty after the last page, no adapter is set
							// and the count keeps the comment's own value.
							setListViewAdapter();
							countText.setText("共"+commentList.size()+"条回答");
						}
						break;
					default:
						break;
				}
			}
			else
			{
				
				showToast(json.getString("message"));
			}
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
		
		
	}
	
	public void setListViewAdapter()
	{
		// The adapter is built once; later reloads refill commentList in place and only notify it.
		if( null == mDetailAdapter )
		{
			mDetailAdapter = new DetailAdapter(ReplyActivity.this, commentList, false);
			mMyListView.setAdapter(mDetailAdapter);
			mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) 
				{
					
				}
			});
		}
		else
		{
			mDetailAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.layout_head_left:
				onBackPressed();
				break;
			case R.id.textView_send:
				// Empty input is rejected before any request; whitespace-only text still passes.
				if (replyEdit.getText().toString().equals("")) {
					showToast("请输入回复内容");
				}
				else
					commit();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK with an empty intent whichever way the user leaves, the header arrow
		// or the system back key.
		Intent intent=new Intent();
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	
	
}
