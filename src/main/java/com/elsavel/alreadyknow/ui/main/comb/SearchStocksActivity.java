/*
 * Lets the user search stocks by typed text and pick a set to hand back to the caller. Each
 * non-empty edit sends a query for up to 20 matches, and the reply refills stockList. Adapter rows
 * toggle whether a stock sits in tempList, the selection that arrived in the "stockList" intent
 * extra, with at most 20 entries. The complete button returns tempList as the "mList" extra with
 * RESULT_OK.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.comb.StockBean;
import com.elsavel.alreadyknow.ui.main.comb.adapter.SearchStocksAdapter;
import com.elsavel.alreadyknow.util.TokenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票搜索
 */
public class SearchStocksActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.editText_search_stocks)
	private EditText stockEdit;
	@ViewInject(R.id.listView_stocks)
	private ListView mListView;
	@ViewInject(R.id.layout_nodata)
	private View noDataView;
	@ViewInject(R.id.textView_stocks)
	private TextView stocksText;
	@ViewInject(R.id.textView_head_right)
	private TextView rightText;
	@ViewInject(R.id.imageView_del)
	private ImageView delImage;

	private SearchStocksAdapter mAdapter;
	/**
	 * Current search matches; each response clears and refills it.
	 */
	private List<StockBean> stockList;
	private String stockQuery;
	/**
	 * Selected stocks, taken from the caller's intent; null if that extra was not set, then edited
	 * in place and sent back.
	 */
	private List<StockBean> tempList;

	@Override
	public void setView() {
		setContentView(R.layout.activity_search_stocks);
	}

	@Override
	public void initView() {
		rightText.setVisibility(View.VISIBLE);
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(
				R.string.main_comb_search_stock));
		rightText.setText(getResources().getString(R.string.complete));
		stockList = new ArrayList<StockBean>();
		// Unchecked cast of the serializable extra to a StockBean list.
		tempList = (List<StockBean>) getIntent().getSerializableExtra(
				"stockList");
	}

	@Override
	public void setListener() {
		delImage.setOnClickListener(this);
		leftView.setOnClickListener(this);
		rightText.setOnClickListener(this);
		stockEdit.addTextChangedListener(mTextWatcher);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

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
			// Every non-empty change sends a new search with the full text of the field.
			if (s.toString().length() > 0) {
				delImage.setVisibility(View.VISIBLE);
				stockQuery = stockEdit.getText().toString();
				stocks();
			} else {
				delImage.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	};

	// 股票搜索
	private void stocks() {
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			child.put("stockQuery", stockQuery);
			// Always the first page of at most 20 matches; this screen does no paging.
			child.put("pageIndex", 0);
			child.put("pageSize", 20);
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(SearchStocksActivity.this));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replies are handled in onHttpReqConnSuccess under request code 82.
		httpSingleRequest("https://api.example/EarlySee-app/portfolio/stocks", true, params, this,
				82);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 82:
				if (json.getBoolean("success")) {
					// A search replaces the old matches instead of adding to them.
					if (stockList != null) {
						stockList.clear();
					}
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.size(); i++) {
						JSONObject object = (JSONObject) data.get(i);
						StockBean bean = new Gson().fromJson(
								object.toString(), StockBean.class);
						stockList.add(bean);
					}
					// Shows the list only when there are matches; otherwise the no-data view.
					if ((stockList != null && stockList.size() > 0)) {
						setListViewAdapter();
						noDataView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						noDataView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				} else {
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

	/**
	 * The click listener is attached once, when the adapter is first made; later calls only push
	 * the current lists to the adapter.
	 */
	public void setListViewAdapter() {

		if (mAdapter == null) {
			mAdapter = new SearchStocksAdapter(this, stockList, tempList);
			mListView.setAdapter(mAdapter);

			mAdapter.setOnItemClickListener(new SearchStocksAdapter.OnItemClickListener() {
				@Override
				public void onClick(int position, boolean isSelected) {
					StockBean stockBean  = stockList.get(position);
					if (!isSelected) {
						mAdapter.mList.set(position, true);
						for (int i = 0; i < tempList.size(); i++) {
							StockBean selectedBean = tempList.get(i);
							if (stockBean.getStockCode()
									.equals(selectedBean.getStockCode())) {
								tempList.remove(selectedBean);
							}
						}
						mAdapter.notifyDataChanged(stockList, tempList);
						return;
					}

					// The cap is checked before adding: with 20 already selected a toast shows and
					// nothing changes.
					if (tempList.size() >= 20) {
						showToast("每次最多添加20支股票");
					} else {
						mAdapter.mList.set(position, false);
						tempList.add(stockBean);
						mAdapter.notifyDataChanged(stockList, tempList);
					}
				}
			});
		} else {
			mAdapter.notifyDataChanged(stockList, tempList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.imageView_del:
			// Clearing the field fires afterTextChanged with empty text, which hides the results.
			stockEdit.setText("");
			break;
		case R.id.textView_head_right:
			// Complete needs a non-null, non-empty selection; otherwise it shows the same toast in
			// both cases.
			if (tempList == null) {
				showToast("未有选中的股票");
			} else {
				if (tempList.size() <= 0) {
					showToast("未有选中的股票");
				} else {
					Intent intent = new Intent();
					intent.putExtra("mList", (Serializable) tempList);
					// The result is set before leaving so the caller receives the selection under
					// "mList".
					setResult(RESULT_OK, intent);
					onBackPressed();
				}
			}
			break;

		default:
			break;
		}
	}
}
