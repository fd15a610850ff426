/*
 * Opens one portfolio's detail screen from the newest-release list and compares it with the stub
 * server's data. The checks cover the header figures and colour, both chart ranges, the latest
 * adjustments, ideas and comments, the holdings and adjustment history screens, and the historical
 * net values. One test rewrites the next series and portfolio replies to cover a failed series and
 * a blank net value. Percent texts are parsed back by number and compared with the raw fraction
 * times 100.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;

import com.elsavel.alreadyknow.AppCase;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.comb.HistoryBean;
import com.elsavel.alreadyknow.util.DateUtils;

import stubserver.StubServer;

/** 组合详情、持仓与调仓记录、历史净值 */
public class CombDetailTest extends AppCase {

	/** 最新发布里最早的一个：银行消费稳健组合 */
	private CombDetailActivity detail() {
		CombListActivity list = open(CombListActivity.class);
		// Row 3 of the newest list is expected to be the portfolio that the tests read as
		// StubServer.portfolio("1").
		clickRow(list.findViewById(R.id.listView_new_release), 3);
		return next(list, CombDetailActivity.class);
	}

	private static double number(CombDetailActivity d, int id) {
		// Strips the percent sign before parsing, so "12.34%" gives 12.34. Text without a number
		// throws NumberFormatException.
		return Double.parseDouble(((TextView) d.findViewById(id)).getText().toString().replace("%", ""));
	}

	@Test
	public void headerChartAdjustmentsIdeasAndComments() {
		CombDetailActivity d = detail();
		JSONObject info = StubServer.portfolio("1").getJSONObject("portfolioInfo");
		assertEquals("银行消费稳健组合", text(d, R.id.textView_comb_name));
		double sum = number(d, R.id.textView_total_income);
		// sumIncome is a fraction, so 0.1234 is expected as 12.34. The 0.05 tolerance allows for
		// the shown text being rounded.
		assertEquals(info.getDoubleValue("sumIncome") * 100, sum, 0.05);
		// The header colour follows the sign of the shown total, with positive, negative and
		// exactly zero each mapped to a different colour.
		int head = sum > 0 ? R.color.main_comb_detil_positive_head_bg
				: sum < 0 ? R.color.main_comb_detil_negative_head_bg : R.color.main_comb_detil_zero_head_bg;
		assertEquals(d.getResources().getColor(head), ((ColorDrawable) d.findViewById(R.id.layout_head).getBackground()).getColor());
		assertEquals(info.getDoubleValue("dayIncomeRate") * 100, number(d, R.id.textView_day_income), 0.05);
		assertEquals(info.getDoubleValue("monthIncomeRate") * 100, number(d, R.id.textView_month_income), 0.05);
		// The net value is shown without percent scaling, so it is compared directly, within
		// 0.0005.
		assertEquals(info.getDoubleValue("pureValue"), number(d, R.id.textView_networth), 0.0005);

		// 近3月与近1年：组合与上证两条线，同样多的点
		LineChart chart = d.findViewById(R.id.lineChart_comb_detail);
		LineData months = chart.getData();
		assertEquals(2, months.getDataSets().size());
		// Compared as strings, the first x label must sort at or after the value
		// DateUtils.getLastMonth(-3) returns.
		assertTrue(months.getXVals().get(0).compareTo(DateUtils.getLastMonth(-3)) >= 0);
		assertEquals(months.getXVals().size(), months.getDataSets().get(1).getYVals().size());
		click(d, R.id.layout_year);
		LineData year = chart.getData();
		// The one-year range must not start before the creation date, taken as the first ten
		// characters of createTime.
		assertTrue(StubServer.portfolio("1").getString("createTime").substring(0, 10).compareTo(year.getXVals().get(0)) <= 0);
		assertTrue(year.getXVals().size() > months.getXVals().size());
		assertEquals(year.getXVals().size(), year.getDataSets().get(0).getYVals().size());

		ListView latest = d.findViewById(R.id.myListView_comb_detail_new_transfer);
		assertEquals("中国平安", rowText(latest, 0, R.id.textView_name));
		// The float text holds the old weight, an arrow and the new weight, separated by tabs.
		assertEquals("20.00%\t -->\t 10.00%", rowText(latest, 0, R.id.textView_float));

		ListView tab = d.findViewById(R.id.listView_comb_detail);
		assertEquals("2", text(d, R.id.textView_comb_detail_transfer_thinking_count));
		assertEquals("减持保险，加仓白酒。", rowText(tab, 0, R.id.detail_content_textview));
		// 列表不抢焦点，详情页停在顶部
		assertFalse(tab.isFocusable());
		// The comments tab reuses the same list view, so row 0 now shows a comment instead of an
		// idea.
		click(d, R.id.layout_all_comment);
		assertEquals("1", text(d, R.id.textView_comb_detail_all_comment_count));
		assertEquals("组合很稳，关注了。", rowText(tab, 0, R.id.detail_content_textview));
		assertEquals("共1条回答", rowText(tab, 0, R.id.detail_replycount_textview));
	}

	/** 走势没取到要说出来；净值为空显示 ---，其余照常 */
	@Test
	public void failedSeriesAndBlankNetValue() {
		// Both hooks are registered before detail() opens the screen. The series hook discards the
		// stored reply and returns a failure whose message the toast must show.
		StubServer.nextReply("portfolio/series", (p, r) -> JSONObject.parseObject("{\"success\":false,\"message\":\"暂无走势\"}"));
		StubServer.nextReply("portfolio/portfolio", (p, r) -> {
			// The portfolio hook keeps the stored reply and only blanks pureValue, so the win rate
			// still matches the stub data.
			r.getJSONObject("data").getJSONObject("portfolioInfo").put("pureValue", "");
			return r;
		});
		CombDetailActivity d = detail();
		waitToast("暂无走势");
		assertEquals("---", text(d, R.id.textView_networth));
		assertEquals(StubServer.portfolio("1").getString("rankingRate"), text(d, R.id.textView_percent_win));
	}

	@Test
	public void holdingsThenAdjustmentHistory() {
		CombDetailActivity d = detail();
		click(d, R.id.textView_detail_position);
		DetailPositionActivity holdings = next(d, DetailPositionActivity.class);
		ListView ring = holdings.findViewById(R.id.listView_title);
		assertEquals(3, ring.getAdapter().getCount());
		assertEquals("中国平安", rowText(ring, 1, R.id.textView_name));
		assertEquals("10.00%", rowText(ring, 1, R.id.textView_percent));
		// The three holdings weigh 30%, 10% and 30%, which is 70% in stocks, so the progress text
		// shows the remaining 30.00%.
		assertEquals("30.00%", text(holdings, R.id.textView_progress));
		ListView stocks = holdings.findViewById(R.id.myListView_stocks);
		assertEquals("贵州茅台", rowText(stocks, 2, R.id.textView_name));
		assertEquals("30.00%", rowText(stocks, 2, R.id.textView_percent));
		// The price comes from the stub quote and is checked only to within 80 of 1650.
		assertEquals(1650, Double.parseDouble(rowText(stocks, 2, R.id.textView_price)), 80);

		click(holdings, R.id.layout_detail_adjust);
		DetailTransferPositionActivity history = next(holdings, DetailTransferPositionActivity.class);
		ListView days = history.findViewById(R.id.listView_detail_transfer_position);
		assertEquals(2, days.getAdapter().getCount());
		assertEquals("减持保险，加仓白酒。", rowText(days, 0, R.id.textView_description));
		// Each day row holds its own nested list of stock changes.
		ListView changes = row(days, 0).findViewById(R.id.myListView_detail);
		assertEquals("中国平安", rowText(changes, 0, R.id.textView_name));
		assertEquals("20.00%\t -->\t 10.00%", rowText(changes, 0, R.id.textView_float));
		// The two changes differ in the selected state of stock_business. Row 0, a cut from 20% to
		// 10%, is the one that is not selected.
		assertFalse(row(changes, 0).findViewById(R.id.stock_business).isSelected());
		assertTrue(row(changes, 1).findViewById(R.id.stock_business).isSelected());
	}

	@Test
	public void historicalNetValueAgainstMax() {
		CombDetailActivity d = detail();
		click(d, R.id.textView_history_networth);
		HistoryNetWorthActivity worth = next(d, HistoryNetWorthActivity.class);
		ListView rows = worth.findViewById(R.id.listView_history_networth);
		// The stub history has ten rows. Each value must not exceed its maxValue, which keeps the
		// bar between 0 and 100.
		assertEquals(10, rows.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			HistoryBean day = (HistoryBean) rows.getAdapter().getItem(i);
			assertTrue(day.getValue() <= day.getMaxValue());
			assertEquals(String.valueOf(day.getValue()), rowText(rows, i, R.id.textView_total));
			int bar = ((ProgressBar) row(rows, i).findViewById(R.id.progressbar_stock)).getProgress();
			// The bar is value divided by max times 100, truncated, so 0.8 of max gives 80 and
			// 0.999 gives 99.
			assertEquals((int) (day.getValue() / day.getMaxValue() * 100), bar);
		}
		// Rows run newest first, checked by comparing the first two dates as strings.
		assertTrue(rowText(rows, 0, R.id.textView_date).compareTo(rowText(rows, 1, R.id.textView_date)) > 0);
	}
}
