/*
 * Second step of creating a portfolio: the user picks stocks on a search screen, gives each a
 * whole-number percentage with a wheel picker, and then submits. The chosen list comes back
 * through onActivityResult, which replaces stockList, recomputes the unallocated remainder, builds
 * or refreshes the adapter and requests quotes. The quote response fills in each stock's price and
 * change rate and refreshes the list. totalProgress is shared state: it starts at 100, each
 * accepted pick moves the difference out of it, and the create button checks it before building
 * the request. The create request sends the name, tags and description passed in by the first step
 * plus the non-zero positions; on success it opens the detail screen and closes both creation
 * screens.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.comb.PortfolioPositions;
import com.elsavel.alreadyknow.bean.comb.StockBean;
import com.elsavel.alreadyknow.ui.main.comb.adapter.TransferStockAdapter;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.widget.dialog.WheelDialog;
import com.elsavel.alreadyknow.widget.view.RoundView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建组合 ——> 转移仓位-仓位调整
 *
 */
public class CreateSecondActivity extends BaseActivity implements
		View.OnClickListener {

	/* 头部 */
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.textView_head_right)
	private TextView rightText;

	/**
	 * Anchor view that the wheel picker is shown against when a row is tapped.
	 */
	@ViewInject(R.id.layout)
	private View layout;
	/* 编辑框视图 */
	@ViewInject(R.id.roundView)
	private RoundView mRoundView;
	/* 添加股票列表视图 */
	@ViewInject(R.id.layout_add_stocks)
	private View addStocksView;
	/* 股票列表 */
	@ViewInject(R.id.myListView_stocks)
	private ListView mListView;
	/**
	 * Built on the first setAdapter call; later calls only hand it the list again.
	 */
	private TransferStockAdapter mAdapter;
	/* 股票列表 */
	private List<StockBean> stockList;
	/* 显示当前的百分比 */
	@ViewInject(R.id.textView_progress)
	private TextView progressText;
	/* 进度条 */
	@ViewInject(R.id.progressbar_total)
	private ProgressBar totalProgressBar;
	/* WheelDialog选择框 */
	private WheelDialog mWheelDialog;
	/* 选中的股票item */
	private int mPosition = 0;
	/* 剩余可分配的进度 */
	private int totalProgress = 100;

	@Override
	public void setView() {
		setContentView(R.layout.activity_create_second);
	}

	@Override
	public void initView() {
		// 设置头部
		rightText.setVisibility(View.VISIBLE);
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(
				R.string.main_comb_transfer_warehouse));
		rightText.setText(getResources().getString(R.string.main_comb_create));
		mRoundView.setMiddleText(getResources().getString(
				R.string.main_comb_create_second));
		// The list is created once and afterwards only cleared and refilled, so the adapter and
		// the serialized extra keep referring to this same object.
		stockList = new ArrayList<StockBean>();
		mWheelDialog = new WheelDialog(CreateSecondActivity.this);
		// Shows the whole 100% as unallocated before any stock is added.
		setProgressBar();
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rightText.setOnClickListener(this);
		addStocksView.setOnClickListener(this);
	}

	/*
	 * 创建组合
	 */
	private void createComb() {
		// 展示弹框
		showLoadingDialog();
		// 构建请求参数
		String params = "";
		// Portfolio fields go under "params" beside the token, with empty device and phone fields;
		// the response comes back to onHttpReqConnSuccess tagged 81.
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// The name, flag and description extras are set by the screen that opened this one.
			child.put("userId", TokenUtils.getUserId(CreateSecondActivity.this));
			// 组合名称
			child.put("name", getIntent().getStringExtra("name"));
			// 标签
			child.put("tags", getIntent().getStringExtra("flag"));
			// 描述内容
			child.put("description", getIntent().getStringExtra("description"));
			// 股票列表
			child.put("positions", getPositions());
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(CreateSecondActivity.this));

			params = parent.toString();

		} catch (JSONException e) {
			// If building the JSON throws, params stays empty and the request below is still sent.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 创建组合
		httpSingleRequest(
				"https://app.example/EarlySee-app/portfolio/create", true, params,
				CreateSecondActivity.this, 81);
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
			// All codes go in one comma-joined string, so quotes for every stock arrive in a
			// single response.
			child.put("stockcode", getStocksPrice());
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(CreateSecondActivity.this));

			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tag 86 routes the answer to the quote branch of the shared callback.
		httpSingleRequest(
				"https://app.example/EarlySee-app/portfolio/quote", true, params,
				CreateSecondActivity.this, 86);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// One parser serves both responses; a JSONException shows the generic data-error
			// toast.
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 81:// 创建组合
				if (json.getBoolean("success")) {
					// The new portfolio id arrives as an integer and is passed on as a string
					// extra.
					String id = String.valueOf(json.getJSONObject("data")
							.getIntValue("id"));
					startActivity(new Intent(CreateSecondActivity.this,
							CombDetailActivity.class).putExtra("id", id));
					showToast("创建成功");
					// Closing this screen, and the first step through its static instance when it
					// is set, keeps Back from the detail screen out of the creation flow.
					finish();
					if (CreateFirstActivity.instance != null)
						CreateFirstActivity.instance.finish();
				} else
					showToast(json.getString("message"));
				break;
			case 86:// 报价
				if (json.getBoolean("success")) {
					JSONObject data = json.getJSONObject("data");
					// Each stock is looked up in data by its own code, so the response must hold
					// one object per requested code.
					for (int i = 0; i < stockList.size(); i++) {
						StockBean stockBean = stockList.get(i);
						JSONObject stockQuote = data.getJSONObject(stockBean
								.getStockCode());
						// 当前价
						stockBean.setPrice(stockQuote.getString("currentPrice"));
						// 涨跌幅
						stockBean.setFloats(stockQuote.getString("changeRate"));
					}
					// Runs after quotes land: the first result builds the adapter, later ones
					// refresh it.
					setAdapter();
				} else
					showToast(json.getString("message"));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}

	/* 设置adapter */
	public void setAdapter() {
		// item被点击监听
		if (mAdapter == null) {
			// The adapter, row listener and dismiss listener are wired only on this first call.
			mAdapter = new TransferStockAdapter(CreateSecondActivity.this,
					stockList);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View v,
						int position, long arg3) {
					// Remember the tapped row for onDisMiss, and preset the wheel to that stock's
					// current percent.
					mPosition = position;
					mWheelDialog.showNumberWheelPicker(layout);
					mWheelDialog.setItemIndex((int) stockList.get(mPosition)
							.getPercent());
				}
			});

			// 确认监听
			mWheelDialog.setOnDisMissListener(new WheelDialog.onDisMissListener() {

				@Override
				public void onDisMiss(String text) {
					// 点击确定,对进度条进行修改
					int progress = Integer.parseInt(text);
					// 此处的计算逻辑需要特别说明：
					// 当更改一支股票时，需要将白色进度，加上原来增加的数值，再减去进行调整的进度
					// 因为每次调整一支股票，白色进度都会发生变化，如果不还原白色进度则会出现随着股票的增加，白色进度不够用的情况
					totalProgress += stockList.get(mPosition).getPercent();
					totalProgress = totalProgress - progress;
					if (totalProgress < 0) {
						showToast("现金不足");
						totalProgress += progress;
						totalProgress -= stockList.get(mPosition).getPercent();
					} else {
						// Only an accepted pick updates the bar, the stored percent and the list.
						setProgressBar();
						stockList.get(mPosition).setPercent(progress);
						mAdapter.notifyDataSetChanged();
					}
				}

			});
		} else
			mAdapter.updateStockAdapter(stockList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:// 返回
			onBackPressed();
			break;
		case R.id.layout_add_stocks:// 添加股票
			Intent intent = new Intent(this, SearchStocksActivity.class);
			// The current list goes to the search screen as a Serializable extra; the result
			// returns under request code 10.
			intent.putExtra("stockList", (Serializable) stockList);
			startActivityForResult(intent, 10);
			break;
		case R.id.textView_head_right:// 创建
			// Creation needs at least one stock and a remainder below 100, which means at least
			// one non-zero percent.
			if (stockList != null && stockList.size() > 0)
				if (totalProgress == 100) {
					showToast("请至少设置一支股票不为0");
				} else {
					String title = "是否创建组合？";
					// A different prompt is used when any stock is at zero, because getPositions
					// leaves those out of the request.
					if (getStockIsZero())
						title = "持仓为0的股票将会被舍弃，是否继续创建组合？";
					// createComb runs only after the user confirms the two-button dialog.
					DialogUtils.doubleDialog(CreateSecondActivity.this, title,
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// 创建组合
									createComb();
								}
							});
				}
			else
				showToast("请先添加股票");
			break;
		default:
			break;
		}
	}

	/*
	 * 获取当前持仓所有股票Code组合
	 * 
	 * @return 以逗号分隔的股票代码
	 */
	public String getStocksPrice() {
		// The last code is appended without a comma, so codes a, b, c give "a,b,c".
		String stockCode = "";
		for (int i = 0; i < stockList.size(); i++) {
			StockBean stockBean = stockList.get(i);
			if (i == stockList.size() - 1)
				stockCode += stockBean.getStockCode();
			else
				stockCode += stockBean.getStockCode() + ",";
		}
		return stockCode;
	}

	/**
	 * 设置进度条
	 */
	public void setProgressBar() {
		// Bar and label both show the unallocated remainder, not the allocated total.
		totalProgressBar.setProgress(totalProgress);
		progressText.setText(totalProgress + "%");
	}

	/*
	 * 获得持仓
	 */
	public String getPositions() {
		List<String> positionList = new ArrayList<String>();
		for (int i = 0; i < stockList.size(); i++) {
			StockBean stockBean = stockList.get(i);
			// Zero-percent stocks are skipped; kept ones send the percent divided by 100, so
			// quantity is a share of the whole rather than a percent.
			if ((int) stockBean.getPercent() != 0) {
				PortfolioPositions bean = new PortfolioPositions();
				bean.setQuantity(stockBean.getPercent() / 100 + "");
				bean.setStockCode(stockBean.getStockCode());
				bean.setStockName(stockBean.getName());
				// Each position becomes its own JSON string, and the list's toString joins them in
				// brackets with ", ", so "positions" is sent as one string.
				positionList.add(new Gson().toJson(bean).toString());
			}
		}
		return positionList.toString();
	}

	/*
	 * 是否存在仓位0的股票
	 * 
	 * @return 是否存在
	 */
	public boolean getStockIsZero() {
		// True if any stock holds 0 percent; the loop does not stop at the first hit.
		boolean isZero = false;
		for (int i = 0; i < stockList.size(); i++) {
			StockBean stockBean = stockList.get(i);
			if (stockBean.getPercent() == 0)
				isZero = true;
		}
		return isZero;
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		switch (requestCode) {
		case 10:
			if (responseCode == RESULT_OK) {
				// The search screen returns the full chosen list under "mList", which replaces the
				// contents of the existing list object.
				@SuppressWarnings("unchecked")
				List<StockBean> mStockList = (List<StockBean>) data.getSerializableExtra("mList");
				// 覆盖集合
				stockList.clear();
				stockList.addAll(mStockList);
				// 按留下的股票重算剩余的现金
				totalProgress = 100;
				// The remainder is rebuilt from the returned percents, e.g. stocks at 30 and 20
				// leave 50.
				for (int i = 0; i < stockList.size(); i++) {
					totalProgress -= stockList.get(i).getPercent();
				}
				setProgressBar();
				// 初始化Adapter
				setAdapter();
				// Rows show at once with the returned data; prices fill in when the quote response
				// arrives.
				quote();
			}
			break;
		}

	}
}
