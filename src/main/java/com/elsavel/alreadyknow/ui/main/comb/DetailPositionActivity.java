/*
 * Shows a portfolio's current holdings as a ring chart, a legend list and a stock list, with the
 * unallocated share on a progress bar, and opens the adjustment screen for the same portfolio id.
 * initView reads the positionList extra, then initData turns each position's fractional quantity
 * into a percent. That percent feeds the chart slices, the stockList rows and a running total, and
 * the remainder becomes a final "other" slice. The stock list is shown at once and refreshed when
 * the quote request returns price and change rate per code. Colours are taken by position index,
 * so the colour array needs at least as many entries as there are positions.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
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
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.chart.MagnificentChart;
import com.elsavel.alreadyknow.widget.listview.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组合详情 ——> 仓位调整
 * 
 */
@SuppressWarnings("deprecation")
public class DetailPositionActivity extends BaseActivity implements
		View.OnClickListener {

	/* 头部 */
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;

	/* 自定义环形View */
	@ViewInject(R.id.magnificentChart)
	private MagnificentChart mMagnificentChart;
	/* 标题名称列表 */
	@ViewInject(R.id.listView_title)
	private MyListView mListView;
	/* 标题名称适配器 */
	private DetailTitleAdapter mTitleAdapter;
	/* 股票数据 */
	private List<PortfolioPositions> positionList;
	/* 股票详情列表 */
	@ViewInject(R.id.myListView_stocks)
	private MyListView mMyListView;
	private DetailTransferStockAdapter mAdapter;
	/* 股票列表数据 */
	private List<StockBean> stockList;
	/* 显示当前的百分比 */
	@ViewInject(R.id.textView_progress)
	private TextView progressText;
	/* 进度条 */
	@ViewInject(R.id.progressbar_total)
	private ProgressBar totalProgressBar;
	/* 总仓位，当前仓位 */
	private double totalProgress = 100;
	/**
	 * initData adds each position's percent here and subtracts the sum from totalProgress without
	 * resetting either, so the figures are correct for one call.
	 */
	private double currentProgress = 0;
	/* 颜色List */
	private List<String> colorList;
	/* 仓位调整 */
	@ViewInject(R.id.layout_detail_adjust)
	private View adjustView;
	/* 组合详情 */
	@ViewInject(R.id.layout_detail)
	private View layoutDetail;
	@ViewInject(R.id.layout)
	private View layout;

	@Override
	public void setView() {
		setContentView(R.layout.activity_detail_position);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		// 颜色List初始化
		colorList = Arrays.asList(getResources().getStringArray(
				R.array.MagnificentChartItem));
		// 获取持仓列表
		positionList = (List<PortfolioPositions>) getIntent()
				.getSerializableExtra("positionList");
		headText.setText(getResources()
				.getString(R.string.main_comb_detail_position));
		stockList = new ArrayList<StockBean>();
		leftView.setVisibility(View.VISIBLE);
		// 展示数据
		initData();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		adjustView.setOnClickListener(this);
	}

	/**
	 * 报价
	 */
	private void quote() {
		// 构建请求参数
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			child.put("stockcode", getStocksPrice());

			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(DetailPositionActivity.this));

			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpSingleRequest(
				"https://app.example/EarlySee-app/portfolio/quote", true, params,
				DetailPositionActivity.this, 86);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 86:// 报价
				if (json.getBoolean("success")) {
					JSONObject data = json.getJSONObject("data");
					for (int i = 0; i < stockList.size(); i++) {
						StockBean stockBean = stockList.get(i);
						// Quote data is keyed by stock code; each row gets its price and change
						// rate, and then the list is refreshed.
						JSONObject stockQuote = data.getJSONObject(stockBean
								.getStockCode());
						// 当前价
						stockBean.setPrice(stockQuote.getString("currentPrice"));
						// 涨跌幅
						stockBean.setFloats(stockQuote.getString("changeRate"));
					}
					setStocksAdapter();
				} else
					showToast(json.getString("message"));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}

	// ---------------------------------------调整组件setView以及对应的Adapter------------------------------------------

	/* 初始化数据 */
	public void initData() {
		// 准备填充自定义环形View项的List
		List<MagnificentChartItem> chartItemsList = new ArrayList<MagnificentChartItem>();
		if (stockList != null || stockList.size() > 0)
			stockList.clear();
		// 填充自定义环形View项
		if (positionList.size() > 0) {
			for (int i = 0; i < positionList.size(); i++) {
				PortfolioPositions position = positionList.get(i);
				// Quantity is a fraction string: "0.25" becomes 25 for the chart and the total,
				// while the StockBean keeps the raw 0.25.
				double percent = Double.parseDouble(position.getQuantity());
				double picPercent = percent * 100;
				currentProgress += picPercent;
				MagnificentChartItem chartItem = new MagnificentChartItem(
						"chart", (float) (picPercent),
						Color.parseColor(colorList.get(i)));
				// 添加到列表
				chartItemsList.add(chartItem);
				// 水平列表显示
				StockBean bean = new StockBean();
				bean.setId(i);
				bean.setName(position.getStockName());
				bean.setStockCode(position.getStockCode());
				bean.setPercent(percent);
				// 添加到列表
				stockList.add(bean);
			}
			// 现金
			totalProgress -= currentProgress;
			// Cash slice: 100 minus the allocated sum, e.g. 0.4 and 0.35 give 40+35=75 and a 25
			// slice, drawn in the progress bar colour.
			MagnificentChartItem otherItem = new MagnificentChartItem("other",
					(float) totalProgress,
					getResources().getColor(R.color.main_comb_progressbar_total));
			chartItemsList.add(otherItem);
			// 设置自定义环形View的ChartItemsList
			mMagnificentChart.setChartItemsList(chartItemsList);
			// Lists and bar are filled before the quote request, so holdings show right away and
			// prices arrive later.
			setTitleAdapter();
			setStocksAdapter();
			setProgressBar();
			quote();
		} else {
			// 填充自定义环形View项
			MagnificentChartItem otherItem = new MagnificentChartItem("other",
					100, getResources().getColor(R.color.all_background));
			// With no positions the chart gets one full slice in the background colour, and no
			// lists, bar or quote request are set up.
			chartItemsList.add(otherItem);
			// 设置自定义环形View的ChartItemsList
			mMagnificentChart.setChartItemsList(chartItemsList);
		}
		// Applies to both branches; a maximum of 100 matches the percent scale of the slices.
		mMagnificentChart.setMaxValue(100);
		mMagnificentChart.setAnimationState(true);
		mMagnificentChart.setShadowShowingState(false);
	}

	/* 标题Adapter */
	public void setTitleAdapter() {
		layoutDetail.setVisibility(View.GONE);
		if (mAdapter == null) {
			mTitleAdapter = new DetailTitleAdapter(DetailPositionActivity.this,
					positionList, colorList);
			mListView.setAdapter(mTitleAdapter);
		} else
			mTitleAdapter.notifyDataSetChanged();
	}

	/* 设置Adapter */
	public void setStocksAdapter() {
		if (mAdapter == null) {
			mAdapter = new DetailTransferStockAdapter(
					DetailPositionActivity.this, stockList);
			mMyListView.setAdapter(mAdapter);
		} else
			mAdapter.notifyDataSetChanged();
	}

	/*
	 * 获取当前持仓所有股票Code组合
	 * 
	 * @return 以逗号分隔的股票代码
	 */
	public String getStocksPrice() {
		// Built from positionList, which holds the same codes in the same order as stockList, so
		// quote lookups match the rows.
		String stockCode = "";
		for (int i = 0; i < positionList.size(); i++) {
			PortfolioPositions positions = positionList.get(i);
			if (i == positionList.size() - 1)
				stockCode += positions.getStockCode();
			else
				stockCode += positions.getStockCode() + ",";
		}
		return stockCode;
	}

	/*
	 * 获得持仓
	 */
	public String getPositions() {
		// Each stock becomes a JSON string with its stored value as aimQuantity; because initData
		// stores fractions, that is the fraction as received.
		List<String> positionList = new ArrayList<String>();
		for (int i = 0; i < stockList.size(); i++) {
			StockBean stockBean = stockList.get(i);
			LastAdjustBean bean = new LastAdjustBean();
			bean.setAimQuantity(stockBean.getPercent() + "");
			bean.setStockCode(stockBean.getStockCode());
			bean.setStockName(stockBean.getName());
			positionList.add(new Gson().toJson(bean).toString());
		}
		return positionList.toString();
	}

	/**
	 * 设置进度条
	 */
	public void setProgressBar() {
		// Shows exactly two decimals, e.g. 25 becomes "25.00%", while the bar takes the value
		// truncated to an int.
		DecimalFormat df = new DecimalFormat("######0.00");

		totalProgressBar.setProgress((int) totalProgress);
		progressText.setText(df.format(totalProgress) + "%");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:// 后退
			onBackPressed();
			break;
		case R.id.layout_detail_adjust:// 仓位调整
			Intent intent = new Intent(DetailPositionActivity.this,
					DetailTransferPositionActivity.class);
			// The portfolio id extra is forwarded unchanged to the adjustment screen.
			intent.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
