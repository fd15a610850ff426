/*
 * Lets the user rebalance a portfolio whose positions and id arrive in the launching intent.
 * initData turns each position's quantity fraction into a chart slice and an editable StockBean,
 * and the rest becomes an "other" slice. totalProgress holds the remaining cash percentage and is
 * shared by the chart setup, the wheel-picker dismiss handler, the progress bar and the completion
 * check. Quote requests (code 86) fill in prices for stockList, and the confirmed adjust request
 * (code 85) posts the target weights built by getPositions. initView must run initData after
 * stockList and mWheelDialog exist, because initData uses both.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.chart.MagnificentChartItem;
import com.elsavel.alreadyknow.bean.comb.LastAdjustBean;
import com.elsavel.alreadyknow.bean.comb.PortfolioPositions;
import com.elsavel.alreadyknow.bean.comb.StockBean;
import com.elsavel.alreadyknow.ui.main.comb.adapter.DetailTitleAdapter;
import com.elsavel.alreadyknow.ui.main.comb.adapter.DetailTransferStockAdapter;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.chart.MagnificentChart;
import com.elsavel.alreadyknow.widget.dialog.WheelDialog;
import com.elsavel.alreadyknow.widget.listview.MyListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 调仓界面
 */
public class TransferPositionActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Positions received from the intent under "positionList"; only read here, never edited, and
	 * the title adapter shows them.
	 */
	private List<PortfolioPositions> positionList;
	private DetailTransferStockAdapter mAdapter;
	private DetailTitleAdapter mTitleAdapter;
	private WheelDialog mWheelDialog;
	private List<String> colorList;
	/**
	 * Editable working copy of the positions, with one StockBean per row; the wheel picker edits
	 * it, getPositions sends it, and stocks added by search are appended to it.
	 */
	private List<StockBean> stockList;
	/**
	 * Row index chosen in the stock list, which the dismiss handler then updates.
	 */
	private int mPosition = 0;
	/**
	 * Remaining cash in percent: 100 minus the sum of all stock weights. For example, weights 0.3
	 * and 0.25 leave 45.
	 */
	private double totalProgress = 100;
	/**
	 * Sum of the initial position weights in percent, subtracted once from totalProgress in
	 * initData.
	 */
	private double currentProgress = 0;
	/**
	 * Portfolio id from the intent; it is sent as params.id in the adjust request.
	 */
	private String id = "";

	@ViewInject(R.id.magnificentChart)
	private MagnificentChart mMagnificentChart;

	@ViewInject(R.id.myListView_stocks)
	private MyListView mMyListView;

	@ViewInject(R.id.listView_title)
	private MyListView mListView;

	@ViewInject(R.id.layout_head_left)
	private View leftView;

	@ViewInject(R.id.head_text)
	private TextView headText;

	@ViewInject(R.id.textView_head_right)
	private TextView rightText;

	@ViewInject(R.id.layout_detail_adjust)
	private View adjustView;

	@ViewInject(R.id.layout_detail)
	private View layoutDetail;

	@ViewInject(R.id.layout)
	private View layout;

	@ViewInject(R.id.textView_add_stock)
	private TextView addStockText;

	@ViewInject(R.id.progressbar_total)
	private ProgressBar totalProgressBar;

	@ViewInject(R.id.textView_progress)
	private TextView progressText;

	@ViewInject(R.id.editText_thinking)
	private EditText thinkEdit;

	@ViewInject(R.id.textView_count)
	private TextView countText;


	@Override
	public void setView() {
		setContentView(R.layout.activity_transfer_position);
	}

	@Override
	public void initView() {
		colorList = Arrays.asList(getResources().getStringArray(R.array.MagnificentChartItem));
		positionList = (List<PortfolioPositions>) getIntent().getSerializableExtra("positionList");
		id = getIntent().getStringExtra("id");
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.complete));
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.main_comb_transfer_warehouse));
		stockList = new ArrayList<StockBean>();
		mWheelDialog = new WheelDialog(this);
		//初始
		initData();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		adjustView.setOnClickListener(this);
		rightText.setOnClickListener(this);
		addStockText.setOnClickListener(this);
		thinkEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable e) {
				String tempString = e.toString();
				// Shows the typed length as "n/200字", counting String.length() units. Nothing here
				// stops input past 200.
				countText.setText(new StringBuilder().append(tempString.length()).append("/200字").toString());
			}
		});
	}

	private void adjust() {
		showLoadingDialog();
		String params = "";
		JSONObject mJsonObject = new JSONObject();
		JSONObject jp = new JSONObject();
		try {
			jp.put("id", id);
			jp.put("idea", thinkEdit.getText().toString());
			// The entrust value is the string form of a list of JSON strings from getPositions,
			// not a nested JSON array.
			jp.put("entrust", getPositions());
			mJsonObject.put("params", jp);
			mJsonObject.put("deviceId", "");
			mJsonObject.put("mobileNum", "");
			mJsonObject.put("token", TokenUtils.getToken(this));
			params = mJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is delivered to onHttpReqConnSuccess with code 85.
		httpSingleRequest("https://app.example/EarlySee-app/portfolio/adjust", true, params, this, 85);
	}

	private void quote() {
		String params = "";
		JSONObject mJsonObject = new JSONObject();
		JSONObject jp = new JSONObject();
		try {
			// Stock codes are joined with commas, so one request quotes the whole list.
			jp.put("stockcode", getStocksPrice());
			mJsonObject.put("params", jp);
			mJsonObject.put("deviceId", "");
			mJsonObject.put("mobileNum", "");
			mJsonObject.put("token", TokenUtils.getToken(this));
			params = mJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is delivered to onHttpReqConnSuccess with code 86.
		httpSingleRequest("https://app.example/EarlySee-app/portfolio/quote", true, params, this, 86);
	}


	@Override
	public void onHttpReqConnSuccess(byte[] result, int code) {
		super.onHttpReqConnSuccess(result, code);
		try {
			JSONObject mJsonObject = JSONObject.parseObject(new String(result));
			switch (code) {
				case 85:
					if (mJsonObject.getBoolean("success")) {
						showToast("调仓成功");
						Intent intent = new Intent();
						// The result is set before closing so the launching screen receives
						// RESULT_OK.
						setResult(Activity.RESULT_OK, intent);
						onBackPressed();
					}else{
						showToast(mJsonObject.getString("message"));
					}
					break;
				case 86:
					if (mJsonObject.getBoolean("success")) {
						JSONObject jsonData = mJsonObject.getJSONObject("data");
						for (int i = 0; i < stockList.size(); i++) {
							StockBean mStockBean = stockList.get(i);
							// The quote response's data object is keyed by stock code, so each row
							// looks up its own entry.
							JSONObject jsonObject = jsonData.getJSONObject(mStockBean.getStockCode());
							mStockBean.setPrice(jsonObject.getString("currentPrice"));
							mStockBean.setFloats(jsonObject.getString("changeRate"));
						}
						setStocksAdapter();
					}else{
						showToast(mJsonObject.getString("message"));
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
	 * 初始化数据
	 */
	public void initData() {
		List<MagnificentChartItem> chartItemsList = new ArrayList<MagnificentChartItem>();
		if (stockList != null || stockList.size() > 0) {
			stockList.clear();
		}
		// With positions, each quantity fraction such as "0.3" becomes a 30-unit slice in the
		// palette color at the same index. The leftover 100 - sum becomes the "other" slice, and
		// prices are requested.
		if (positionList.size() > 0) {
			for (int i = 0; i < positionList.size(); i++) {
				PortfolioPositions mPortfolioPositions = positionList.get(i);
				double percent = Double.parseDouble(mPortfolioPositions.getQuantity());
				double picPercent = percent * 100;
				currentProgress += picPercent;
				MagnificentChartItem mChartItem = new MagnificentChartItem("chart", (float)picPercent, Color.parseColor(colorList.get(i)));
				chartItemsList.add(mChartItem);
				StockBean mStockBean = new StockBean();
				mStockBean.setId(i);
				mStockBean.setName(mPortfolioPositions.getStockName());
				mStockBean.setStockCode(mPortfolioPositions.getStockCode());
				mStockBean.setPercent(percent);
				stockList.add(mStockBean);
			}
			totalProgress -= currentProgress;
			// Quantities 0.3 and 0.25 give currentProgress 55, so this slice and totalProgress are
			// 45.
			MagnificentChartItem mChartItem = new MagnificentChartItem("other", (float) totalProgress, getResources().getColor(R.color.main_comb_progressbar_total));
			chartItemsList.add(mChartItem);
			mMagnificentChart.setChartItemsList(chartItemsList);
			//设置适配器
			setTitleAdapter();
			setStocksAdapter();
			//进度条
			setProgressBar();
			//请求股价
			quote();
		}else{
			// With no positions, a single full-size background slice fills the chart, and no
			// adapters are set and no quote is sent.
			MagnificentChartItem mChartItem = new MagnificentChartItem("other", 100, getResources().getColor(R.color.all_background));
			chartItemsList.add(mChartItem);
			mMagnificentChart.setChartItemsList(chartItemsList);
		}
		mMagnificentChart.setMaxValue(100);
		mMagnificentChart.setAnimationState(true);
		mMagnificentChart.setShadowShowingState(false);
	}

	/**
	 * 设置适配器
	 */
	public void setTitleAdapter(){
		layoutDetail.setVisibility(View.GONE);
		if(mAdapter == null){
			mTitleAdapter = new DetailTitleAdapter(this, positionList, colorList);
			mListView.setAdapter(mTitleAdapter);
		} else {
			mTitleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置适配器
	 */
	public void setStocksAdapter(){
		if(mAdapter == null){
			mAdapter = new DetailTransferStockAdapter(this, stockList);
			mMyListView.setAdapter(mAdapter);

			mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mPosition = position;
					mWheelDialog.showNumberWheelPicker(layout);
					// Math.round guards against float error: 0.29*100 is 28.999…, which a plain
					// cast would turn into 28, while rounding gives 29.
					mWheelDialog.setItemIndex((int)Math.round(stockList.get(mPosition).getPercent() * 100));
				}
			});

			mWheelDialog.setOnDisMissListener(new WheelDialog.onDisMissListener() {
				@Override
				public void onDisMiss(String st) {
					int index = Integer.parseInt(st);
					// The row's current weight goes back to cash before the new value is taken, so
					// the check below tests the net change.
					totalProgress += stockList.get(mPosition).getPercent() * 100;
					totalProgress -= index;
					// Example: cash 45 and a row at 0.3, picking 80, gives 45+30-80 = -5. The
					// toast shows and both steps are undone, leaving 45. Picking 50 gives 25, and
					// the row becomes 0.5.
					if( totalProgress < 0){
						showToast("现金不足");
						totalProgress += index;
						totalProgress -= stockList.get(mPosition).getPercent() * 100;
					} else {
						setProgressBar();
						// The picker gives whole percent, which is stored as a fraction; 50
						// becomes 0.5.
						stockList.get(mPosition).setPercent(index / 100.00);
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			// Later calls only refresh rows, so the click and dismiss listeners are registered
			// once, with the first adapter.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获得股票代码
     */
	public String getStocksPrice(){
		// Codes A, B and C give "A,B,C", with no trailing comma; an empty list gives "".
		String stockCode = "";
		for (int i = 0; i < stockList.size(); i++) {
			StockBean mStockBean = stockList.get(i);
			if(i == stockList.size() - 1){
				stockCode += mStockBean.getStockCode();
			}else{
				stockCode += mStockBean.getStockCode() + ",";
			}
		}
		return stockCode;
	}

	/**
	 * 获得调整后的股票集合
     */
	public String getPositions(){
		// Each stock becomes a Gson JSON string with aimQuantity as the fraction text, for example
		// "0.5". List.toString then joins them as "[{...}, {...}]".
		List<String> positionList = new ArrayList<String>();
		for (int i = 0; i < stockList.size(); i++) {
			StockBean mStockBean = stockList.get(i);
			LastAdjustBean mLastAdjustBean = new LastAdjustBean();
			mLastAdjustBean.setAimQuantity(mStockBean.getPercent() + "");
			mLastAdjustBean.setStockCode(mStockBean.getStockCode());
			mLastAdjustBean.setStockName(mStockBean.getName());
			positionList.add(new Gson().toJson(mLastAdjustBean).toString());
		}
		return positionList.toString();
	}

	//设置进度条
	public void setProgressBar(){
		// The bar takes the integer part (45.67 shows as 45), while the label keeps two decimals,
		// "45.67%".
		DecimalFormat df = new DecimalFormat("######0.00");
		totalProgressBar.setProgress((int) totalProgress);
		progressText.setText(new StringBuilder().append(df.format(totalProgress)).append("%").toString());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.layout_head_left:
				onBackPressed();
				break;
			case R.id.layout_detail_adjust:
				Intent intent = new Intent(this, DetailTransferPositionActivity.class);
				// The id is read again from the intent rather than taken from the field.
				intent.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(intent);
				break;
			case R.id.textView_head_right:
				if( stockList != null && stockList.size()> 0 ){
					// Cash of exactly 100 means every weight is zero, so there is nothing to
					// submit.
					if (totalProgress == 100) {
						showToast("请至少设置一支股票不为0");
						return;
					}
					String title = "是否调仓？";
					// Rows at zero weight change only the confirmation wording; they are still
					// included in getPositions.
					if( getStockIsZero() ){
						title = "持仓为0的股票将会被舍弃，是否继续调仓？";
					}
					DialogUtils.doubleDialog(this, title, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The adjust request is sent only after the user confirms the dialog.
							adjust();
						}
					});
				} else {
					showToast("请先添加股票");
				}
				break;
			case R.id.textView_add_stock:
				Intent searchIntent = new Intent(this, SearchStocksActivity.class);
				// The current rows travel to the search screen under "stockList"; request code 10
				// routes the reply to onActivityResult.
				searchIntent.putExtra("stockList", (Serializable)stockList);
				startActivityForResult(searchIntent, 10);
				break;
			default:
				break;
		}
	}

	//判断该集合中是否有持仓为0的股票
	public boolean getStockIsZero(){
		boolean isZero = false;
		for (int i = 0; i < stockList.size(); i++) {
			StockBean mStockBean = stockList.get(i);
			// Exact zero comparison; weights set through the picker are whole percent divided by
			// 100, so a pick of 0 gives exactly 0.
			if(mStockBean.getPercent() == 0){
				isZero = true;
			}
		}
		return isZero;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			// The chosen stocks come back under "mList"; the reply is handled only when request
			// code 10 returns RESULT_OK.
			List<StockBean> selectedList = (List<StockBean>) data.getSerializableExtra("mList");
			for (int i = 0; i < stockList.size(); i++) {
				StockBean mStockBean = stockList.get(i);
				String stockCode = mStockBean.getStockCode();
				for (int j = 0; j < selectedList.size(); j++) {
					StockBean selectedBean = selectedList.get(j);
					String selectedCode = selectedBean.getStockCode();
					// A selected stock already in stockList is dropped from selectedList. The
					// break is needed because the removal shifts the indexes of later entries.
					if (stockCode.equals(selectedCode)) {
						selectedList.remove(j);
						break;
					}
				}
			}
			// Only codes that were not already present are appended. Their weight is left as set
			// by the search screen, and cash is not recalculated here.
			stockList.addAll(selectedList);
			setStocksAdapter();
			// Prices are requested again for every row, including the ones just added.
			quote();
		}
	}
}
