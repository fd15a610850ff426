/*
 * Shows one investment portfolio, picked by the "id" intent extra, and lets the user follow it,
 * comment on it or, as its owner, rebalance it. Every server call is built by a small method that
 * wraps its params in the same envelope and tags the request with a number. onHttpReqConnSuccess
 * switches on that tag, parses the reply into the shared lists and beans, and hands them to the
 * view-filling methods. initView fires the chart series, adjustment history and comment requests,
 * while onResume reloads the portfolio header each time the screen comes back. The adjustment and
 * comment tabs share one list view, and the isComment flag they set also decides what the bottom
 * button opens.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.chart.LineDataBean;
import com.elsavel.alreadyknow.bean.comb.CombAdjustBean;
import com.elsavel.alreadyknow.bean.comb.CombDetailBean;
import com.elsavel.alreadyknow.bean.comb.LastAdjustBean;
import com.elsavel.alreadyknow.bean.comb.PortfolioAdjustPositions;
import com.elsavel.alreadyknow.bean.comb.PortfolioInfoBean;
import com.elsavel.alreadyknow.bean.comb.PortfolioPositions;
import com.elsavel.alreadyknow.bean.home.person.PersonBean;
import com.elsavel.alreadyknow.bean.media.detail.CommentBean;
import com.elsavel.alreadyknow.ui.main.comb.adapter.CombAdjustAdapter;
import com.elsavel.alreadyknow.ui.main.comb.adapter.NewTransferAdapter;
import com.elsavel.alreadyknow.ui.main.deail.CommentActivity;
import com.elsavel.alreadyknow.ui.main.deail.ReplyActivity;
import com.elsavel.alreadyknow.util.AuthorityUtils;
import com.elsavel.alreadyknow.util.DateUtils;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.RoundingUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.util.ToolImages;
import com.elsavel.alreadyknow.widget.imageview.CircleImageView;
import com.elsavel.alreadyknow.widget.listview.MyListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CombDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.layout_head_left)
	private View leftView;
	
	@ViewInject(R.id.head_text)
	private TextView headText;
	
	@ViewInject(R.id.layout_head)
	private View headView;
	
	@ViewInject(R.id.comb_detail_circleImageView)
	private CircleImageView mCircleImageView;
	
	@ViewInject(R.id.textView_name)
	private TextView nameText;
	

	@ViewInject(R.id.layout_psersonal_comb)
	private View combPersonalView;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * "1" means the user follows this portfolio; any other value counts as not followed. It starts
	 * from the "attention" extra and is handed back to the caller in onBackPressed.
	 */
	private String isAttention = "0";
	
	/**
	 * True when the portfolio's userId matches the logged-in user. It is set in initCombInfo, so
	 * it stays false until a portfolio reply has been processed.
	 */
	private boolean isUser = false;
	
	/**
	 * Picks which tab fills mMyListView: false for adjustment history, true for comments.
	 * setThinkAndComment writes it; setBottomButton and the comment button read it.
	 */
	private boolean isComment = false;
	
	/**
	 * These beans come from the portfolio reply. initCombInfo needs detailBean, positionBean and
	 * personBean; infoBean is optional there.
	 */
	private CombDetailBean detailBean = null;
	
	private PersonBean personBean = null;
	
	private PortfolioInfoBean infoBean = null;
	
	private PortfolioAdjustPositions positionBean = null;
	
	@ViewInject(R.id.textView_comb_name)
	private TextView combNameText;
	
	@ViewInject(R.id.textView_comb_code)
	private TextView codeText;
	
	@ViewInject(R.id.textView_attention_count)
	private TextView attentionCountText;
	
	
	/**
	 * Both adjustHistory and commentGetTopList send these, and nothing here changes them, so both
	 * requests ask for page 0 with size 10. The counts shown are therefore the number of loaded
	 * rows, not a server total.
	 */
	private int pageIndex = 0;
	
	private int pageSize = 10;
	
	/**
	 * Local follower count. initCombInfo seeds it from the portfolio reply, each successful follow
	 * or unfollow moves it by one, and it goes back to the caller on back.
	 */
	private int attentionCount = 0;
	
	@ViewInject(R.id.layout_news)
	private View newsView;
	
	
	@ViewInject(R.id.textView_content)
	private TextView contentText;
	
	@ViewInject(R.id.textView_createdate)
	private TextView createDateText;
	
	@ViewInject(R.id.textView_month_income)
	private TextView monthIncomeText;
	
	@ViewInject(R.id.textView_networth)
	private TextView netWorthText;
	
	@ViewInject(R.id.textView_total_income)
	private TextView totalText;
	
	@ViewInject(R.id.textView_day_income)
	private TextView dayText;
	
	@ViewInject(R.id.textView_last_datetime)
	private TextView lastDateText;
	
	
	@ViewInject(R.id.myListView_comb_detail_new_transfer)
	private MyListView newMyListView;
	
	@ViewInject(R.id.textView_comb_detail_transfer_thinking_count)
	private TextView thinkCountText;
	
	@ViewInject(R.id.textView_comb_detail_transfer_thinking)
	private TextView thinkText;
	
	@ViewInject(R.id.layout_transfer_thinking)
	private View thinkView;
	
	@ViewInject(R.id.textView_comb_detail_all_comment)
	private TextView commentText;
	
	@ViewInject(R.id.textView_comb_detail_all_comment_count)
	private TextView commentCountText;
	
	@ViewInject(R.id.layout_all_comment)
	private View commentView;
	
	@ViewInject(R.id.listView_comb_detail)
	private MyListView mMyListView;
	
	@ViewInject(R.id.lineChart_comb_detail)
	private LineChart mChart;
	
	@ViewInject(R.id.layout_month3)
	private View monthView;
	
	@ViewInject(R.id.textView_month3)
	private TextView monthText;
	
	@ViewInject(R.id.view_month_line)
	private View monthLine;
	
	@ViewInject(R.id.layout_year)
	private View yearView;
	
	@ViewInject(R.id.textView_year)
	private TextView yearText;
	
	@ViewInject(R.id.view_year_line)
	private View yearLine;
	
	@ViewInject(R.id.textView_percent_win)
	private TextView winText;
	
	@ViewInject(R.id.percent)
	private TextView percentText;
	
	@ViewInject(R.id.layout_profit_info)
	private View profitView;

	@ViewInject(R.id.textView_detail_position)
	private TextView detailText;

	@ViewInject(R.id.textView_history_networth)
	private TextView networthText;
	
	@ViewInject(R.id.imageView_arrow)
	private ImageView arrowImage;
	
	@ViewInject(R.id.imageView_arrow1)
	private ImageView arrow1Image;
	
	@ViewInject(R.id.textView_attnetion)
	private TextView attentionText;
	
	@ViewInject(R.id.textView_comment_button)
	private TextView commentButtonText;
	
	@ViewInject(R.id.imageView_del)
	private ImageView delImage;
	
	/**
	 * Created once by setNewTransferAdapter and reused across portfolio reloads.
	 */
	private NewTransferAdapter mNewTransferAdapter;
	
	private CombAdjustAdapter mCombAdjustAdapter;
	
	/**
	 * Kept apart from mCombAdjustAdapter: the comment tab builds this one over commentList, and
	 * the two take turns on mMyListView.
	 */
	private CombAdjustAdapter mDetailAdapter; 
	
	private List<CombAdjustBean> adjustList;
	
	private List<LastAdjustBean> lastAdjustList;
	
	/**
	 * Holdings from the portfolio reply, passed as a Serializable extra to the transfer and
	 * detail-position screens.
	 */
	private List<PortfolioPositions> positionList; 
	
	private List<CommentBean> commentList; 
		
	/**
	 * Sent as infoType when CommentActivity is opened.
	 */
	private String currentType = "PORTFOLIO";
	
	/**
	 * Holds exactly the two series added in case 1301: income first, day quote second. setData
	 * uses the same position to index color, so this list must not grow past color's two entries.
	 */
	private List<List<LineDataBean>> mLineList;
	
	private List<LineDataBean> portfolioIncomeList;
	
	private List<LineDataBean> dayQuoteList;
	
	/**
	 * startDate of the series request. DateUtils sets it from the three-month or year tab, and
	 * endDate is sent empty.
	 */
	private String dateSeries = "0";
	
	/**
	 * One color resource per chart series: index 0 for portfolio income, index 1 for the day
	 * quote.
	 */
	private int[] color = {R.color.main_comb_detil_line1,R.color.main_comb_detil_line2};
	


	
	/**
	 * Raw min and max strings from the series reply. RoundingUtils rounds them to bound both y
	 * axes.
	 */
	private String minIncome = "";

	private String maxIncome = "";

	@Override
	public void setView() {
		setContentView(R.layout.activity_comb_detail);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in initView refreshes the header, follower count and holdings
		// whenever a launched screen, such as transfer or edit, returns.
		portfolio();
	}
	
	@Override
	public void initView() {
		// When the extra is absent, the portfolio counts as not followed.
		isAttention = getIntent().getStringExtra("attention") == null ? "0" : getIntent().getStringExtra("attention");
		// The lists exist before any request is fired, so the response handler and adapters can
		// clear and refill them in place.
		lastAdjustList = new ArrayList<LastAdjustBean>();
		adjustList = new ArrayList<CombAdjustBean>();
		positionList =  new ArrayList<PortfolioPositions>();
		commentList =  new ArrayList<CommentBean>();
		
		
		mLineList = new ArrayList<List<LineDataBean>>();
		portfolioIncomeList = new ArrayList<LineDataBean>();
		dayQuoteList = new ArrayList<LineDataBean>();
		
		
		
		leftView.setVisibility(View.VISIBLE);
		
		// initData must run before series(), because it sets dateSeries to the three-month start
		// the first chart request uses.
		initData();
		
		// Highlights the three-month tab to match that first date window.
		setSelector(1);
		
		series();
		
		adjustHistory();
		
		commentGetTopList();
	}


	/**
	 * Sets the follow button text from the intent flag and picks the default three-month chart
	 * window.
	 */
	public void initData() {
		setAttention(isAttention);
		
		dateSeries = DateUtils.getLastMonth(-3);
		
	}

	/**
	 * Every clickable view routes to this activity's onClick, which switches on the view id.
	 */
	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		
		monthView.setOnClickListener(this);
		yearView.setOnClickListener(this);
		
		// A text label and the arrow beside it share one case in onClick, so both open the same
		// screen.
		detailText.setOnClickListener(this);
		networthText.setOnClickListener(this);
		
		arrowImage.setOnClickListener(this);
		arrow1Image.setOnClickListener(this);
		
		attentionText.setOnClickListener(this);
		commentButtonText.setOnClickListener(this);
		delImage.setOnClickListener(this);
		
		combPersonalView.setOnClickListener(this);
		
		thinkView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		
		
	}
	
	private void portfolio() {
		showLoadingDialog();
		// Every request method builds the same envelope: params nested inside, empty deviceId and
		// mobileNum, and the stored token. If building it throws, strings stays empty and the
		// request is still sent with that empty body.
		JSONObject full = new JSONObject();
		JSONObject params = new JSONObject();
		String strings = "";
		try {
			params.put("id", getIntent().getStringExtra("id"));
			
			full.put("params", params);
			full.put("deviceId", "");
			full.put("mobileNum", "");// 手机号
			full.put("token", TokenUtils.getToken(this));
			strings = full.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// Tag 84 routes the reply to the first case of onHttpReqConnSuccess, which fills the
		// header, latest adjustments and holdings.
		httpSingleRequest("https://app.service.example/EarlySee-app/portfolio/portfolio", true, strings, this, 84);
	}
	
	private void saveAttention() {

		// Follows this portfolio; tag 88 raises attentionCount on success. Follow and unfollow
		// show no loading dialog.
		JSONObject full = new JSONObject();
		JSONObject params = new JSONObject();
		String strings = "";
		try {
			params.put("targetId", getIntent().getStringExtra("id"));
			params.put("productType", "PORTFOLIO");
			
			full.put("params", params);
			full.put("deviceId", "");
			full.put("mobileNum", "");// 手机号
			full.put("token", TokenUtils.getToken(this));
			strings = full.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		httpSingleRequest("https://app.service.example/EarlySee-app/attention/saveAttention", true, strings, this, 88);
	}
	
	private void removeAttention(String id) {

		// Sends the given id under "ids". onClick passes detailBean's id only after the confirm
		// dialog, and tag 89 lowers attentionCount.
		JSONObject full = new JSONObject();
		JSONObject params = new JSONObject();
		String strings = "";
		try {
			params.put("ids", id);
			params.put("productType", "PORTFOLIO");
			
			full.put("params", params);
			full.put("deviceId", "");
			full.put("mobileNum", "");// 手机号
			full.put("token", TokenUtils.getToken(this));
			strings = full.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		httpSingleRequest("https://app.service.example/EarlySee-app/attention/removeAttention", true, strings, this, 89);
	}
	
	private void adjustHistory() {
		// Fetches page pageIndex of the rebalance history. Tag 1297 refills adjustList and the
		// count beside the adjustment tab.
		showLoadingDialog();
		JSONObject full = new JSONObject();
		JSONObject params = new JSONObject();
		String strings = "";
		try {
			params.put("id", getIntent().getStringExtra("id"));
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			
			full.put("params", params);
			full.put("deviceId", "");
			full.put("mobileNum", "");// 手机号
			full.put("token", TokenUtils.getToken(this));
			strings = full.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		httpSingleRequest("https://app.service.example/EarlySee-app/portfolio/adjustHistory", true, strings, this, 1297);
	}
	
	private void series() {
		// Requests chart points from dateSeries onward with an empty end date. Tag 1301 rebuilds
		// the two chart series, and a tap on either period tab calls this again.
		showLoadingDialog();
		JSONObject full = new JSONObject();
		JSONObject params = new JSONObject();
		String strings = "";
		try {
			params.put("id", getIntent().getStringExtra("id"));
			params.put("startDate", dateSeries);
			params.put("endDate", "");
			
			full.put("params", params);
			full.put("deviceId", "");
			full.put("mobileNum", "");// 手机号
			full.put("token", TokenUtils.getToken(this));
			strings = full.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		httpSingleRequest("https://app.service.example/EarlySee-app/portfolio/series", true, strings, this, 1301);
	}
	
	private void commentGetTopList() {
		// Fetches comments whose parentId is this portfolio. Tag 1300 refills commentList and its
		// count but does not rebind the list view; that happens only when the comment tab is
		// shown.
		showLoadingDialog();
		JSONObject full = new JSONObject();
		JSONObject params = new JSONObject();
		String strings = "";
		try {
			params.put("infoType", "PORTFOLIO");
			params.put("parentId", getIntent().getStringExtra("id"));
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			
			full.put("params", params);
			full.put("deviceId", "");
			full.put("mobileNum", "");// 手机号
			full.put("token", TokenUtils.getToken(this));
			strings = full.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		httpSingleRequest("https://app.service.example/EarlySee-app/comment/getTopList", true, strings, this, 1300);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		
		try {
			// The body is parsed as one JSON object before the switch on the tag. A JSONException
			// raised anywhere in the switch ends in the catch, which shows the generic data-error
			// toast.
			com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(new String(result));
			switch (what) {
			case 84:
				JSONArray array;
				// Each case first checks "success". On false, the server's message is shown and
				// the shared state keeps its previous contents.
				if (jsonObject.getBoolean("success")) {
					
					// The lists are emptied before refilling, so a reload on resume does not
					// append duplicates.
					if (lastAdjustList != null || lastAdjustList.size() > 0) {
						lastAdjustList.clear();
					}
					if (positionList != null || positionList.size() > 0) {
						positionList.clear();
					}
					
					JSONObject combJson = jsonObject.getJSONObject("data");
					JSONObject combUser = combJson.getJSONObject("user");
					JSONObject combPosition = combJson.getJSONObject("portfolioAdjustPositions");
					JSONObject combInfo = combJson

					.getJSONObject("portfolioInfo");
					
					JSONArray combLast = combJson.getJSONArray("latestAdjust");
					JSONArray combPositions = combJson.getJSONArray("portfolioPositions");
					
					// Gson maps each sub-object to its bean. A bean is replaced only when its
					// object has at least one field, so an empty object keeps the earlier bean.
					if (combJson.size() > 0) {
						Gson gson = new Gson();
						detailBean = gson.fromJson(combJson.toString(), CombDetailBean.class);
					}
					
					if (combPosition.size() > 0) {
						Gson gson = new Gson();
						positionBean = gson.fromJson(combPosition.toString(), PortfolioAdjustPositions.class);
					}
					
					if (combUser.size() > 0) {
						Gson gson = new Gson();
						personBean = gson.fromJson(combUser.toString(), PersonBean.class);
					}
					
					if (combInfo.size() > 0) {
						Gson gson = new Gson();
						infoBean = gson.fromJson(combInfo.toString(), PortfolioInfoBean.class);
					}
					
					

					
					if (combLast.size() > 0) {
						for (int i = 0; i < combLast.size(); i++) {
							JSONObject lastInfo = (JSONObject) combLast.get(i);
							Gson gson = new Gson();
							LastAdjustBean bean = gson.fromJson(lastInfo.toString(), LastAdjustBean.class);

							// With no holdings there is no current price to show, so each latest
							// adjustment displays "---" instead.
							if (combPositions.size() == 0) {
								bean.setCurrentPrice("---");
							}
							lastAdjustList.add(bean);
						}
						
						if (lastAdjustList.size() > 0) {
							// The adapter is bound only when at least one latest adjustment was
							// parsed.
							setNewTransferAdapter();
						}
					}
					for (int i = 0; i < combPositions.size(); i++) {
						JSONObject objPosition = (JSONObject) combPositions.get(i);
						Gson positionGson = new Gson();
						PortfolioPositions positions = positionGson.fromJson(objPosition.toString(), PortfolioPositions.class);
						positionList.add(positions);
					}
					
					// initCombInfo dereferences these three beans, so the header is filled only
					// when the detail, position and user objects all parsed.
					if (detailBean != null && positionBean != null && personBean != null) {
						
						initCombInfo();
					}
					

				} else {
					showToast(jsonObject.getString("message"));
				}
				break;
			case 88:
				if (jsonObject.getBoolean("success")) {
					// The flag and button text change first, then the visible count moves by one.
					// A later portfolio reload replaces the count with the server's value in
					// initCombInfo.
					setAttention("1");
					showToast("关注成功");
					attentionCount++;
					attentionCountText.setText(attentionCount + "");
				} else {
					showToast(jsonObject.getString("message"));
				}
				break;
			case 89:
				if (jsonObject.getBoolean("success")) {
					setAttention("0");
					showToast("取消关注成功");
					attentionCount--;
					attentionCountText.setText(attentionCount + "");
				} else {
					showToast(jsonObject.getString("message"));
				}
				break;
			case 1297:
				if (jsonObject.getBoolean("success")) {
					
					
					if (adjustList != null || adjustList.size() > 0) {
						adjustList.clear();
					}
					
					// Each element of the data array becomes one CombAdjustBean, kept in server
					// order.
					array = jsonObject.getJSONArray("data");
					
					for (int i = 0; i < array.size(); i++) {
						JSONObject temp = (JSONObject) array.get(i);
						Gson gson = new Gson();
						CombAdjustBean adjustBean = gson.fromJson(temp.toString(), CombAdjustBean.class);
						adjustList.add(adjustBean);
					}
					
					
					// Shows the number of loaded adjustments, so it is at most pageSize with the
					// current paging.
					thinkCountText.setText(adjustList.size() + "");
					
					
					if (adjustList != null || adjustList.size() > 0) {
						setAdjustsAdapter();
					}
				} else {
					showToast(jsonObject.getString("message"));
				}
				break;
			case 1300:
				if (jsonObject.getBoolean("success")) {
					
					if (commentList != null || commentList.size() > 0) {
						commentList.clear();
					}
					
					array = jsonObject.getJSONArray("data");
					
					for (int i = 0; i < array.size(); i++) {
						JSONObject comment = (JSONObject) array.get(i);
						 Gson gson = new Gson();
						 CommentBean commentBean = gson.fromJson(comment.toString(),
						 CommentBean.class);
						commentList.add(commentBean);
					}
					
					// Only the count label changes here; the list shows the new comments the next
					// time setThinkAndComment(1) runs.
					commentCountText.setText(commentList.size() + "");
			
				} else {
					showToast(jsonObject.getString("message"));
				}
				break;
			case 1301:
				JSONObject portfolioJson;
				JSONObject dayQuoteJson;
				LineDataBean lineDataBean;
				// On failure, the break leaves the previous series and chart untouched.
				if (!jsonObject.getBoolean("success")) {
					showToast(jsonObject.getString("message"));
					break;
				}
				// Cleared in place, because mLineList will hold these same two list objects again.
				if (mLineList != null || mLineList.size() > 0) {
					mLineList.clear();
				}
				
				if (portfolioIncomeList != null || portfolioIncomeList.size() > 0) {
					portfolioIncomeList.clear();
				}
				
				if (dayQuoteList != null || dayQuoteList.size() > 0) {
					dayQuoteList.clear();
				}
				
				JSONObject dataJson = jsonObject.getJSONObject("data");
				JSONArray portfolioArray = dataJson.getJSONArray("portfolioIncome");
				JSONArray dayQuoteArray = dataJson.getJSONArray("dayQuote");
				
				minIncome = dataJson.getString("minIncome");
				maxIncome = dataJson.getString("maxIncome");
				
				for (int i = 0; i < portfolioArray.size(); i++) {
					portfolioJson = (JSONObject) portfolioArray.get(i);
					Gson gson = new Gson();
					lineDataBean = gson.fromJson(portfolioJson.toString(), LineDataBean.class);
					portfolioIncomeList.add(lineDataBean);
				}
				
				for (int i = 0; i < dayQuoteArray.size(); i++) {
					dayQuoteJson = (JSONObject) dayQuoteArray.get(i);
					Gson gson = new Gson();
					lineDataBean = gson.fromJson(dayQuoteJson.toString(), LineDataBean.class);
					dayQuoteList.add(lineDataBean);
				}
				
				// Order matters: index 0 (income) supplies the x labels and the first color, index
				// 1 (day quote) the second color.
				mLineList.add(portfolioIncomeList);
				mLineList.add(dayQuoteList);
				
				// A line needs at least two points, so the chart is built only when the day-quote
				// series has more than one. Otherwise the chart keeps its previous state.
				if (dayQuoteList.size() > 1) {
					initLineChart();
				}

				break;
			}
		} catch (JSONException
				e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}
	

	/**
	 * Fills the header from the parsed beans and requires detailBean, positionBean and personBean
	 * to be non-null. It also decides isUser and the bottom button.
	 */
	public void initCombInfo() {
		nameText.setText(personBean.getNickName());
		contentText.setText(detailBean.getDescription());
		imageLoader.displayImage(personBean.getPortrait(), mCircleImageView, ToolImages.getOptionsHead());
		
		// df gives two decimals for rates and df1 four for the net value. Both format with the
		// default locale, which may use a comma as the decimal separator.
		DecimalFormat df = new DecimalFormat("######0.00");
		DecimalFormat df1 = new DecimalFormat("######0.0000");
		combNameText.setText(detailBean.getName());
		codeText.setText(detailBean.getPortfolioCode());
		
		attentionCount = detailBean.getAttentionCount();
		
		attentionCountText.setText(attentionCount + "");
		
		if (infoBean != null) {
			// Rates arrive as fractions and are shown as percentages. For example, a dayIncomeRate
			// of "0.0123" becomes 1.23 and is shown as "1.23%"; an empty string shows "---".
			dayText.setText("".equals(infoBean.getDayIncomeRate()) ? "---" : df.format(Double.parseDouble(infoBean.getDayIncomeRate()) * 100) + "%");
			monthIncomeText.setText("".equals(infoBean.getMonthIncomeRate()) ? "---" : df.format(Double.parseDouble(infoBean.getMonthIncomeRate()) * 100) + "%");
			// pureValue is not scaled: "1.05" is shown as "1.0500".
			netWorthText.setText("".equals(infoBean.getPureValue()) ? "---" : df1.format(Double.parseDouble(infoBean.getPureValue())));
			// sumIncome is scaled by 100 like the rates but shown without a percent sign. An empty
			// value shows "0.00", which selects the neutral colors below.
			totalText.setText("".equals(infoBean.getSumIncome()) ? "0.00" : df.format(Double.parseDouble(infoBean.getSumIncome()) * 100));
		}
		
		// The sign is read back from the formatted text, with the comma swapped for a dot so the
		// parse also works where the locale wrote "1,23". For example, "-0.50" parses below zero
		// and gives both the head and profit views the negative background.
		if (Double.parseDouble(totalText.getText().toString().replace(',', '.')) > 0) {
			headView.setBackgroundColor(getResources().getColor(R.color.main_comb_detil_positive_head_bg));
			profitView.setBackgroundColor(getResources().getColor(R.color.main_comb_detil_positive_head_bg));
		} else if (Double.parseDouble(totalText.getText().toString().replace(',', '.')) < 0) {
			headView.setBackgroundColor(getResources().getColor(R.color.main_comb_detil_negative_head_bg));
			profitView.setBackgroundColor(getResources().getColor(R.color.main_comb_detil_negative_head_bg));
		} else {
			headView.setBackgroundColor(getResources().getColor(R.color.main_comb_detil_zero_head_bg));
			profitView.setBackgroundColor(getResources().getColor(R.color.main_comb_detil_zero_head_bg));
		}
		
		lastDateText.setText("(" + positionBean.getCreateTime() + ")");
		createDateText.setText("(创建于" + DateUtils.getDate(detailBean.getCreateTime()) + ")");
		
		winText.setText(detailBean.getRankingRate());

		// Owner check: the portfolio's userId against the logged-in user's id from TokenUtils.
		if (detailBean.getUserId().equals(TokenUtils.getUserId(this))) {
			isUser = true;
		} else {
			isUser = false;
		}
		
		// The button text depends on isUser, so it is set only after the owner check.
		setBottomButton(isUser);
	}
	
	/**
	 * Styles the chart and loads it through setData. Case 1301 calls it only after both series are
	 * rebuilt.
	 */
	public void initLineChart() {
		mChart.setVisibility(View.VISIBLE);
		mChart.setDescription("");
		mChart.setDrawGridBackground(false);

		mChart.setTouchEnabled(false);

		mChart.setDragEnabled(true);
		mChart.setScaleXEnabled(false);
		mChart.setScaleYEnabled(false);
		

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextColor(getResources().getColor(R.color.gray_text));
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAvoidFirstLastClipping(true);
		
		// The right axis carries the labels. It is bounded by the rounded min and max income from
		// the reply, with three labels formatted by PercentFormatter.
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setTextColor(getResources().getColor(R.color.gray_text));
		rightAxis.setAxisMaxValue(RoundingUtils.Round(maxIncome));
		rightAxis.setAxisMinValue(RoundingUtils.Round(minIncome));
		rightAxis.setStartAtZero(false);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setLabelCount(3, false);
		rightAxis.setValueFormatter(new PercentFormatter());
		rightAxis.setDrawLimitLinesBehindData(true);
		
		// The left axis gets the same bounds, so both series share one scale, but it is hidden.
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTextColor(getResources().getColor(R.color.gray_text));
		leftAxis.removeAllLimitLines();
		
		leftAxis.setAxisMaxValue(RoundingUtils.Round(maxIncome));
		leftAxis.setAxisMinValue(RoundingUtils.Round(minIncome));
		leftAxis.setStartAtZero(false);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setLabelCount(3, false);
		leftAxis.setValueFormatter(new PercentFormatter());
		leftAxis.setDrawLimitLinesBehindData(true);
		leftAxis.setEnabled(false);

		
		// setData runs before animateX, so the animation plays over the new series.
		setData();

		mChart.animateX(1500, Easing.EasingOption.EaseInOutQuart);
		
		Legend l = mChart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		mChart.invalidate();

	}
	
	/**
	 * Builds one LineData: x labels come from the income series, and each list in mLineList
	 * becomes a dataset whose entries use their list position as x index. For example, income
	 * labels x0, x1, x2 give three slots, and day-quote entry j lands under label j. The two
	 * series therefore line up by position, not by label.
	 */
	private void setData() {
		
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < portfolioIncomeList.size(); i++) {
			xVals.add(portfolioIncomeList.get(i).getX());
		}

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

		for (int i = 0; i < mLineList.size(); i++) {
			List<LineDataBean> mList = mLineList.get(i);
			ArrayList<Entry> yVals = new ArrayList<Entry>();

			for (int j = 0; j < mList.size(); j++) {
				// Each point's income string is parsed as the float y value.
				float val = Float.parseFloat(mList.get(j).getIncome());
				yVals.add(new Entry(val, j));
			}

			// The dataset label is just its index; it is never shown, because the legend is
			// disabled below.
			LineDataSet set = new LineDataSet(yVals, i + "");
			
			set.setColor(getResources().getColor(color[i]));
			
			set.setLineWidth(1.5f);
			
			set.setDrawValues(false);
			set.setDrawCircles(false);
			set.setDrawCubic(false);
			set.setDrawFilled(false);
			
			
			dataSets.add(set); // add the data sets
			
			

		}
		
		LineData data = new LineData(xVals, dataSets);
		mChart.setData(data);
		Legend l = mChart.getLegend();
		l.setEnabled(false);
		
	}
	
	public void setMonthChart() {
		
	}
	
	/**
	 * Creates the adapter over lastAdjustList on the first call and only notifies it afterwards.
	 * This relies on case 84 refilling that same list object rather than replacing it.
	 */
	public void setNewTransferAdapter() {
		if (mNewTransferAdapter == null) {
			mNewTransferAdapter = new NewTransferAdapter(this, lastAdjustList);
			newMyListView.setAdapter(mNewTransferAdapter);
		} else {
			mNewTransferAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A fresh adapter is made on each call. Clearing the item listener stops taps on adjustment
	 * rows from running the comment tab's reply handler.
	 */
	public void setAdjustsAdapter() {
		
		mCombAdjustAdapter = new CombAdjustAdapter(this, adjustList);
		mMyListView.setAdapter(mCombAdjustAdapter);
		mMyListView.setOnItemClickListener(null);
	}
	
	/**
	 * Shows comments in the shared list view. Tapping a row opens ReplyActivity with the comment
	 * and the portfolio name, and request code 30 reloads comments when it returns OK.
	 */
	public void setDetailAdapter() {
		mDetailAdapter = new CombAdjustAdapter(this, commentList, isComment);
		mMyListView.setAdapter(mDetailAdapter);
		mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommentBean commentBean = commentList.get(position);	
				Intent mIntent = new Intent(CombDetailActivity.this,ReplyActivity.class);
				mIntent.putExtra("commentBean", commentBean);
				mIntent.putExtra("title", detailBean.getName());
				startActivityForResult(mIntent, 30);
			}
		});
	}

	// 返回键和头部的返回都带回关注状态
	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent();
		mIntent.putExtra("isAttention", isAttention);
		mIntent.putExtra("attentionCount", attentionCount);
		setResult(Activity.RESULT_OK, mIntent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.textView_attnetion:
			// AuthorityUtils.OperatAuthority gates the follow, comment and edit actions; when it
			// returns false, nothing happens.
			if (AuthorityUtils.OperatAuthority(this)) {
			
				// Following needs no confirmation. Unfollowing asks first and sends the request
				// only from the dialog's confirm listener.
				if (isAttention.equals("0")) {
					saveAttention();
				} else {
					DialogUtils.doubleDialog(this, "是否确定不再关注" + detailBean.getName() + "?",
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							removeAttention(detailBean.getId());
						}
					});
				}
			}
			
			break;
		case R.id.imageView_del:
			newsView.setVisibility(View.GONE);
			break;
		case R.id.textView_comment_button:
			if (AuthorityUtils.OperatAuthority(this)) {
				
				// The owner gets the comment screen on the comment tab and the rebalance screen on
				// the adjustment tab, matching the text setBottomButton chose. Other users get the
				// comment screen. Codes 10 and 20 select the reload in onActivityResult.
				if (isUser) {
					if (isComment) {
						Intent mIntent = new Intent(this, CommentActivity.class);
						mIntent.putExtra("infoId", detailBean.getId());
						mIntent.putExtra("infoType", currentType);
						startActivityForResult(mIntent, 20);
					} else {
						Intent mIntent = new Intent(this, TransferPositionActivity.class);
						mIntent.putExtra("positionList", (Serializable) positionList);
						mIntent.putExtra("id", detailBean.getId());
						startActivityForResult(mIntent, 10);
					}
				} else {
					Intent mIntent = new Intent(this, CommentActivity.class);
					mIntent.putExtra("infoId", detailBean.getId());
					mIntent.putExtra("infoType", currentType);
					startActivityForResult(mIntent, 20);
				}
			}
			break;
		case R.id.layout_psersonal_comb:
			if (AuthorityUtils.OperatAuthority(this)) {
				// Only the owner can open the edit screen. It is started without a result, and
				// onResume refreshes the header when it closes.
				if (isUser) {
					Intent mIntent = new Intent(this, CreateThirdActivity.class);
					mIntent.putExtra("id", detailBean.getId());
					mIntent.putExtra("combName", detailBean.getName());
					mIntent.putExtra("description", detailBean.getDescription());
					startActivity(mIntent);
				}
			}
			
			break;
		case R.id.textView_detail_position:
		case R.id.imageView_arrow:
			// The position-detail and net-worth screens are not gated by OperatAuthority.
			Intent positionIntent = new Intent(this, DetailPositionActivity.class);
			positionIntent.putExtra("positionList", (Serializable) positionList);
			positionIntent.putExtra("id", detailBean.getId());
			startActivity(positionIntent);
			break;
		case R.id.textView_history_networth:
		case R.id.imageView_arrow1:
			Intent netWorthIntent = new Intent(this, HistoryNetWorthActivity.class);
			netWorthIntent.putExtra("id", detailBean.getId());
			startActivity(netWorthIntent);
			break;
		case R.id.layout_month3:
			// Each period tab updates the highlight, resets dateSeries and requests the series
			// again; the chart redraws when the reply arrives.
			setSelector(1);
			dateSeries = DateUtils.getLastMonth(-3);
			series();
			
			break;
		case R.id.layout_year:
			setSelector(2);
			
			dateSeries = DateUtils.getLastYear(-1);
			series();
			
			break;
			
		case R.id.layout_transfer_thinking:
			setThinkAndComment(0);
			break;
		case R.id.layout_all_comment:
			setThinkAndComment(1);
			break;
		}

	}
	
	/**
	 * Stores the flag and sets the follow button text; only "1" counts as followed.
	 */
	public void setAttention(String isAttention) {
		this.isAttention = isAttention;
		if (isAttention.equals("1")) {
			attentionText.setText(getResources().getString(R.string.recommend_attention_finish));
		} else {
			attentionText.setText(getResources().getString(R.string.recommend_attention));
		}
	}
	
	/**
	 * Owners see the comment label on the comment tab and the rebalance label on the adjustment
	 * tab; everyone else sees the comment label.
	 */
	public void setBottomButton(boolean isUser) {
		if (isUser) {
			if (isComment) {
				commentButtonText.setText(getResources().getString(R.string.comb_detail_comment));
			} else {
				commentButtonText.setText(getResources().getString(R.string.main_comb_transfer_warehouse));
			}
		} else {
			commentButtonText.setText(getResources().getString(R.string.comb_detail_comment));
		}
	}
	
	/**
	 * 1 selects the three-month tab and 2 the year tab; any other value changes nothing.
	 */
	public void setSelector(int position) {
		switch (position) {
		case 1:
			monthText.setSelected(true);
			yearText.setSelected(false);
			monthLine.setVisibility(View.VISIBLE);
			yearLine.setVisibility(View.GONE);
			break;
		
		case 2:
			monthText.setSelected(false);
			yearText.setSelected(true);
			monthLine.setVisibility(View.GONE);
			yearLine.setVisibility(View.VISIBLE);
			break;

		}
		
	}
	
	/**
	 * Type 0 shows the adjustment history tab and any other value the comment tab. It restyles
	 * both tab headers, rebinds mMyListView and, through isComment, updates the bottom button.
	 */
	public void setThinkAndComment(int type) {
		if (type == 0) {
			isComment = false;
			thinkText.setTextColor(getResources().getColor(R.color.black));
			thinkCountText.setTextColor(getResources().getColor(R.color.black));
			commentText.setTextColor(getResources().getColor(R.color.gray_text));
			commentCountText.setTextColor(getResources().getColor(R.color.gray_text));
			thinkView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_border));
			commentView.setBackgroundDrawable(null);

			if (adjustList != null || adjustList.size() > 0) {
				setAdjustsAdapter();
			}
		} else {
			isComment = true;
			thinkText.setTextColor(getResources().getColor(R.color.gray_text));
			thinkCountText.setTextColor(getResources().getColor(R.color.gray_text));
			commentText.setTextColor(getResources().getColor(R.color.black));
			commentCountText.setTextColor(getResources().getColor(R.color.black));
			commentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_layout_border));
			thinkView.setBackgroundDrawable(null);
			
			if (commentList != null || commentList.size() > 0) {
				commentCountText.setText(commentList.size() + "");
				setDetailAdapter();
			}
		}

		setBottomButton(isUser);
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 10 comes back from the rebalance screen and reloads adjustment history. Codes 20
		// and 30 come back from the comment and reply screens; they reload comments and switch to
		// the adjustment tab at once, before the comment reply arrives.
		if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
				adjustHistory();
			}
		} else if (requestCode == 20) {
			if (resultCode == Activity.RESULT_OK) {
				commentGetTopList();
				setThinkAndComment(0);
			}
		} else if (requestCode == 30) {
			if (resultCode == Activity.RESULT_OK) {
				commentGetTopList();
				setThinkAndComment(0);
			}
		}
	}
	
	
	
}
