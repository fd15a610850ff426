/*
 * Shows the portfolio tab: a header, three live index quotes, a recommended-portfolio list and
 * four entry tiles that open filtered lists. Each server call builds a JSON body of params plus
 * deviceId, mobileNum and token, then passes a numeric tag to httpSingleRequest.
 * onHttpReqConnSuccess switches on that tag to refill the list, redraw the quotes or flip a follow
 * state. A Handler loop re-requests quotes every three seconds while the fragment is between
 * onResume and onStop. mList and mPosition are shared by the list callbacks, the follow replies
 * and onActivityResult, so mPosition must still index the row that was tapped.
 */
package com.elsavel.alreadyknow.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.KnowApplication;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseFragment;
import com.elsavel.alreadyknow.bean.comb.CombBean;
import com.elsavel.alreadyknow.ui.main.choice.SearchActivity;
import com.elsavel.alreadyknow.ui.main.comb.CombDetailActivity;
import com.elsavel.alreadyknow.ui.main.comb.CombListActivity;
import com.elsavel.alreadyknow.ui.main.comb.CreateFirstActivity;
import com.elsavel.alreadyknow.ui.main.fragment.adapter.AllCombListViewAdapter;
import com.elsavel.alreadyknow.util.AuthorityUtils;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.listview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CombFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept across view recreation so the inflated layout is reused; onDestroyView detaches it from
	 * its old parent.
	 */
	private View mRootView;//总的布局
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.layout_head_right)
	private View rightView;
	@ViewInject(R.id.layout_head_right_two)
	private View rightTwoView;
	@ViewInject(R.id.head_right_image)
	private ImageView rightImage;
	@ViewInject(R.id.hot_today_listView)
	private MyListView mMyListView;//listview
	@ViewInject(R.id.change_hot_text)
	private TextView hotChangeText;
	
	@ViewInject(R.id.layout_new_release)
	private View releaseView;//最新发布
	@ViewInject(R.id.layout_just_warehouse)
	private View warehouseView;//刚入仓
	@ViewInject(R.id.layout_profit)
	private View profitView;//周收益率
	@ViewInject(R.id.layout_popularity)
	private View popularityView;//人气指数
	
	@ViewInject(R.id.textView_sh_stock)
	private TextView shText;//上证指数文字显示
	@ViewInject(R.id.textView_sh_stock_float)
	private TextView shFloatText;
	@ViewInject(R.id.textView_sz_stock)
	private TextView szText;//深圳指数文字显示
	@ViewInject(R.id.textView_sz_stock_float)
	private TextView szFloatText;
	@ViewInject(R.id.textView_cy_stock)
	private TextView cyText;//创业文字显示
	@ViewInject(R.id.textView_cy_stock_float)
	private TextView cyFloatText;

	private AllCombListViewAdapter mListViewAdapter;
	
	/**
	 * Both values are sent unchanged on every list request, so each refresh asks for the same
	 * page.
	 */
	private int pageIndex = -1;
	private int pageSize = 10;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<CombBean> mList;
	/**
	 * Row index of the last item or follow-button tap, read later by the follow replies (tags 88
	 * and 89) and by onActivityResult.
	 */
	private int mPosition = 0;
	
	private Handler handler = new Handler();
	/**
	 * Reschedules itself before calling quote(), so the 3000 ms chain keeps going even if quote()
	 * throws; only removeCallbacks stops it.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				handler.postDelayed(this, 3000);
				quote();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) {
		// Inflates only on the first call; later calls return the cached root.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_combination,
					container, false);
		}
		return mRootView;
	}

	@Override
	public void initView() {
		rightTwoView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.main_bottom_combination));
		if (KnowApplication.isLogin == 3) {
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setImageDrawable(getResources().getDrawable(R.drawable.comb_add));
		}
		mList = new ArrayList<CombBean>();
		// The list and the quotes are requested once here; onResume repeats both through
		// portfolios() and the runnable.
		portfolios();
		quote();
	}
	
	@Override
	public void setListener() {
		rightView.setOnClickListener(this);
		rightTwoView.setOnClickListener(this);
		releaseView.setOnClickListener(this);
		warehouseView.setOnClickListener(this);
		profitView.setOnClickListener(this);
		popularityView.setOnClickListener(this);

		hotChangeText.setOnClickListener(this);

	}
	
	/**
	 * 实时指数
	 */
	private void quote() {
		// Stays empty if building the JSON fails, and the request is then sent with an empty body.
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// One request covers all three indexes; initQuote reads back exactly these three codes
			// as keys under data.
			child.put("stockcode", "sh000001,sz399001,sz399006");
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(getActivity()));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tag 86 routes the reply to initQuote.
		httpSingleRequest("https://app.example/EarlySee-app/portfolio/quote", true, params, this,
				86);
	}
	
	/**
	 * 组合列表
	 */
	private void portfolios() {
		showLoadingDialog();
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// The list is always the recommended type; only the header tiles open other orderings.
			child.put("type", "recommand");
			child.put("pageIndex", pageIndex);
			child.put("pageSize", pageSize);
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(getActivity()));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tag 83 routes the reply to the list refill branch.
		httpSingleRequest("https://app.example/EarlySee-app/portfolio/portfolios", true, params, this,
				83);
	}
	
	/**
	 * 点击关注
	 */
	private void saveAttention(String targetId){
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			child.put("targetId", targetId);
			child.put("productType", "PORTFOLIO");
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(getActivity()));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tag 88: on success the row at mPosition is marked followed and its count goes up by one.
		httpSingleRequest("https://app.example/EarlySee-app/attention/saveAttention", true, params, this,
				88);
	}
	
	/**
	 * 取消关注
	 */
	private void removeAttention(String id){
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// Sent under the key ids with a single id; tag 89 below marks the row at mPosition
			// unfollowed.
			child.put("ids", id);
			child.put("productType", "PORTFOLIO");
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(getActivity()));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpSingleRequest("https://app.example/EarlySee-app/attention/removeAttention", true, params, this,
				89);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		JSONObject json;
		try {
			// Parses the whole reply first; a malformed body or a failed JSON cast falls to the
			// catch, which shows the generic data-error toast.
			json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 83:
				if( json.getBoolean("success")){
					if(mList != null || mList.size() > 0){
						// Cleared in place so the adapter, which shares this list, sees the new
						// rows.
						mList.clear();
					}
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.size(); i++) {
						JSONObject object = (JSONObject) data.get(i);
						CombBean bean = new Gson().fromJson(object.toString(), CombBean.class);
						mList.add(bean);
					}
					// Builds the adapter on the first non-empty result, or refreshes an existing
					// one even when the new page is empty.
					if(mList.size() > 0 || mListViewAdapter != null){
						setListViewAdapter();
					}
				}else{
					showToast(json.getString("message"));
				}
				break;
			case 86:
				if( json.getBoolean("success")){
					JSONObject data = json.getJSONObject("data");
					initQuote(data);
				}else{
					showToast(json.getString("message"));
				}
				break;
			case 88:
				if( json.getBoolean("success")){
					CombBean combBean = mList.get(mPosition);
					combBean.setIsAttention("1");
					// The count is kept as a string: "5" is parsed, incremented and stored back as
					// "6".
					combBean.setAttentionCount((Integer.parseInt(combBean.getAttentionCount()) + 1) + "");
					mListViewAdapter.notifyDataSetChanged();
				}else{
					showToast(json.getString("message"));
				}
				break;
			case 89:
				if( json.getBoolean("success")){
					CombBean combBean = mList.get(mPosition);
					combBean.setIsAttention("0");
					// Same string round trip downward: "6" becomes "5".
					combBean.setAttentionCount((Integer.parseInt(combBean.getAttentionCount()) - 1) + "");
					mListViewAdapter.notifyDataSetChanged();
				}else{
					showToast(json.getString("message"));
				}
				break;
			default:break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}

	/**
	 * 初始化指数
	 */
	public void initQuote(JSONObject data) {
		// data must contain all three codes, since each looked-up object is used without a null
		// check.
		JSONObject sz = data.getJSONObject("sz399001");
		JSONObject sh = data.getJSONObject("sh000001");
		JSONObject cy = data.getJSONObject("sz399006");
		shText.setText(sh.getString("currentPrice"));//上证指数
		szText.setText(sz.getString("currentPrice"));//深圳指数
		cyText.setText(cy.getString("currentPrice"));//创业板指数
		double shChangeAmount = Double.parseDouble(sh.getString("changeAmount"));
		double szChangeAmount = Double.parseDouble(sz.getString("changeAmount"));
		double cyChangeAmount = Double.parseDouble(cy.getString("changeAmount"));
		// A change of zero or more is drawn in red with plus signs: changeAmount 12.5 and
		// changeRate "0.4%" display as "+12.5", a tab, then " +0.4%". Negative values use the
		// other colour and print both fields as received.
		if (shChangeAmount >= 0) {
			shFloatText.setTextColor(getResources().getColor(R.color.red));
			shFloatText.setText("+" + shChangeAmount + "\t +" + sh.getString("changeRate"));
		} else {
			shFloatText.setTextColor(getResources().getColor(R.color.main_comb_datetime));
			shFloatText.setText(shChangeAmount + "\t "+ sh.getString("changeRate"));
		}
		if (szChangeAmount >= 0) {
			szFloatText.setTextColor(getResources().getColor(R.color.red));
			szFloatText.setText("+" + szChangeAmount + "\t +" + sz.getString("changeRate"));
		} else {
			szFloatText.setTextColor(getResources().getColor(R.color.main_comb_datetime));
			szFloatText.setText(szChangeAmount + "\t " + sz.getString("changeRate"));
		}
		
		if (cyChangeAmount >= 0) {
			cyFloatText.setTextColor(getResources().getColor(R.color.red));
			cyFloatText.setText("+" + cyChangeAmount + "\t +" + cy.getString("changeRate"));
		} else {
			cyFloatText.setTextColor(getResources().getColor(R.color.main_comb_datetime));
			cyFloatText.setText(cyChangeAmount + "\t " + cy.getString("changeRate"));
		}
	}
	
	// 设置listview适配器
	public void setListViewAdapter() {
		// Wiring happens once; later calls only refresh, so the listeners are not attached twice.
		if (mListViewAdapter == null) {
			mListViewAdapter = new AllCombListViewAdapter(getActivity(), mList);
			mMyListView.setAdapter(mListViewAdapter);
			mMyListView.setFocusable(false);
			mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					mPosition = position;
					CombBean bean = mList.get(position);
					Intent intent = new Intent(getActivity(), CombDetailActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("attention", bean.getIsAttention());
					// Request code 20 is what onActivityResult checks before copying the follow
					// state back into the row.
					startActivityForResult(intent, 20);
				}
			});
			mListViewAdapter.setOnAttentionClickListener(new AllCombListViewAdapter.OnAttentionClickListener() {
				public void attentionClick(final int position) {
					// Nothing happens unless AuthorityUtils.OperatAuthority returns true;
					// mPosition is set only after that check passes.
					if(AuthorityUtils.OperatAuthority(getActivity())){
						mPosition = position;
						final CombBean combBean = mList.get(position);
						// "0" means not followed, so it follows right away; any other value asks
						// for confirmation before unfollowing.
						if(combBean.getIsAttention().equals("0")){
							saveAttention(combBean.getId());
						}else{
							DialogUtils.doubleDialog(getActivity(),
									"是否确定不再关注" + combBean.getName() + "?",
									new View.OnClickListener() {
										public void onClick(View v) {
											removeAttention(combBean.getId());
										}
									});
						}

					}
				}
			});
		} else {
			mListViewAdapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_right:
			//创建组合
			startActivity(new Intent(getActivity(), CreateFirstActivity.class));
			break;
		case R.id.layout_new_release:
			//最新发布
			startActivity(new Intent(getActivity(), CombListActivity.class).putExtra("entrance", 0));
			break;
		case R.id.layout_just_warehouse:
			//刚入仓
			startActivity(new Intent(getActivity(), CombListActivity.class).putExtra("entrance", 1));
			break;
		case R.id.layout_profit:
			//周收益率
			startActivity(new Intent(getActivity(), CombListActivity.class).putExtra("entrance", 2));
			break;
		case R.id.layout_popularity:
			//人气指数
			startActivity(new Intent(getActivity(), CombListActivity.class).putExtra("entrance", 3));
			break;
		case R.id.change_hot_text:
			// Re-requests the same page, so the refresh reloads rather than paging onward.
			portfolios();
			break;
		case R.id.layout_head_right_two:
			startActivity(new Intent(getActivity(),SearchActivity.class));
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		//暂停而未停止时还在排队的刷新先撤下，只留一路
		handler.removeCallbacks(runnable);
		// The first quote refresh fires after 1 second, then the runnable repeats every 3 seconds.
		handler.postDelayed(runnable, 1 * 1000);
		portfolios();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops the quote loop whenever the fragment is no longer visible.
		handler.removeCallbacks(runnable);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 20 ){
			if(resultCode == Activity.RESULT_OK){
				// The detail screen returns the follow flag and the count, and they overwrite the
				// row at mPosition; a missing count becomes 0.
				String isAttention = data.getStringExtra("isAttention");
				int attentionCount = data.getIntExtra("attentionCount", 0);
				CombBean combBean = mList.get(mPosition);
				combBean.setIsAttention(isAttention);
				combBean.setAttentionCount(attentionCount+"");
				mListViewAdapter.notifyDataSetChanged();
			}
		}
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the cached root from its old parent lets setView hand back the same view when
		// the fragment's view is created again.
		ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
		if (parentViewGroup != null) {
			parentViewGroup.removeView(mRootView);
		}
	}
}
