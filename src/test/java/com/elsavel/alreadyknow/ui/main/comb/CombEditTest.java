/*
 * Takes a media user through creating, adjusting and renaming portfolios against the stub server.
 * Weights are set through a NumberPicker dialog opened by tapping a stock row (wheel), and stocks
 * are added or removed on the search screen (pick). After each change the progress text is checked
 * as the share not yet assigned. Once a portfolio is saved, the test reads the positions the stub
 * server stored and checks the portfolio's place in the lists.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.elsavel.alreadyknow.AppCase;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.comb.CombBean;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.PersonalCombActivity;

import stubserver.StubServer;

/** 创建组合、调仓、修改名称与思路 */
public class CombEditTest extends AppCase {

	/** 点第 i 行，滚轮先停在 shown，再选 percent 并确定 */
	private void wheel(ListView stocks, int i, int shown, int percent) {
		clickRow(stocks, i);
		// The picker is taken from the most recent dialog, which is the one this row click opened.
		// shown checks the weight the row holds before it is changed.
		NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_dialog_picker);
		assertEquals(shown, picker.getValue());
		picker.setValue(percent);
		clickDialog(R.id.wheel_dialog_sure);
	}

	/** 在选股页输入 query，勾选名为 name 的一行 */
	private void pick(SearchStocksActivity search, String query, String name) {
		type(search, R.id.editText_search_stocks, query);
		settle();
		ListView found = search.findViewById(R.id.listView_stocks);
		int i = 0;
		// The loop has no bound, so name must appear among the results.
		while (!rowText(found, i, R.id.textView_name).equals(name)) {
			i++;
		}
		// The add image toggles the stock: picking the same stock again on a later visit removes
		// it, which the create test relies on.
		row(found, i).findViewById(R.id.imageView_addbutton).performClick();
	}

	private static String firstName(ListView list) {
		// Expects an adapter of CombBean items that holds at least one row.
		return ((CombBean) list.getAdapter().getItem(0)).getName();
	}

	@Test
	public void createAsMediaUser() {
		login(MEDIA, 3);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_combination_layout);
		click(main, R.id.layout_head_right);
		CreateFirstActivity first = next(main, CreateFirstActivity.class);
		click(first, R.id.textView_head_right);
		// Tapping next with every field blank must report the missing name before anything is
		// typed.
		waitToast("请输入组合名称");
		type(first, R.id.editText_comb_name, "白酒双雄");
		type(first, R.id.editText_comb_label, "白酒");
		type(first, R.id.editText_comb_thinking, "茅台加五粮液。");
		click(first, R.id.textView_head_right);
		CreateSecondActivity second = next(first, CreateSecondActivity.class);
		click(second, R.id.layout_add_stocks);
		SearchStocksActivity search = next(second, SearchStocksActivity.class);
		// The first query is a code prefix and the second part of a name, so both ways of
		// searching are used.
		pick(search, "sh600", "贵州茅台");
		pick(search, "五粮", "五粮液");
		click(search, R.id.textView_head_right);
		back(search, second);
		ListView stocks = second.findViewById(R.id.myListView_stocks);
		assertEquals("五粮液", rowText(stocks, 1, R.id.textView_name));
		assertEquals(142, Double.parseDouble(rowText(stocks, 1, R.id.textView_price)), 8);
		// Both stocks start at 0%. Setting 60% on the first leaves 100 - 60 = 40% as the progress.
		wheel(stocks, 0, 0, 60);
		assertEquals("40%", text(second, R.id.textView_progress));
		// 超过 100%：现金不足，仓位不变
		wheel(stocks, 1, 0, 50);
		waitToast("现金不足");
		assertEquals("40%", text(second, R.id.textView_progress));
		// 30% fits within the remaining 40%, leaving 10%.
		wheel(stocks, 1, 0, 30);
		assertEquals("10%", text(second, R.id.textView_progress));
		// 回选股页去掉五粮液，现金回到 40%；再加回来，五粮液从 0% 起
		for (int i = 0; i < 2; i++) {
			click(second, R.id.layout_add_stocks);
			search = next(second, SearchStocksActivity.class);
			pick(search, "五粮", "五粮液");
			click(search, R.id.textView_head_right);
			back(search, second);
			// After the removal only the 60% stays assigned, so 40% shows. After the stock is
			// added back its row starts at 0, so the total is still 60%.
			assertEquals("40%", text(second, R.id.textView_progress));
		}
		// A shown value of 0 confirms that the re-added stock lost its earlier 30%.
		wheel(stocks, 1, 0, 30);
		assertEquals("10%", text(second, R.id.textView_progress));
		click(second, R.id.textView_head_right);
		// Confirming the dialog sends the create request. Both create screens then finish and the
		// detail screen opens.
		clickDialog(R.id.alert_dialog_positive);
		waitToast("创建成功");
		assertTrue(second.isFinishing() && first.isFinishing());
		CombDetailActivity detail = next(second, CombDetailActivity.class);
		assertEquals("白酒双雄", text(detail, R.id.textView_comb_name));
		assertEquals("茅台加五粮液。", text(detail, R.id.textView_content));
		// The stored positions hold each weight as a fraction in a string, with 60% as "0.6" and
		// 30% as "0.3", in the order the stocks were picked. The new portfolio is stub id 5.
		assertEquals("[{\"stockCode\":\"sh600519\",\"stockName\":\"贵州茅台\",\"quantity\":\"0.6\"},{\"stockCode\":\"sz000858\",\"stockName\":\"五粮液\",\"quantity\":\"0.3\"}]",
				StubServer.portfolio("5").getString("portfolioPositions"));

		back(detail, main);
		click(main, R.id.layout_new_release);
		CombListActivity newest = next(main, CombListActivity.class);
		// The new portfolio must come first in both the newest list and the user's own list.
		assertEquals("白酒双雄", firstName(newest.findViewById(R.id.listView_new_release)));
		PersonalCombActivity mine = open(PersonalCombActivity.class);
		assertEquals("白酒双雄", firstName(mine.findViewById(R.id.listView_personal_comb)));
	}

	/** 媒体用户从我的组合打开自己的“银行消费稳健组合” */
	private CombDetailActivity myComb() {
		login(MEDIA, 3);
		PersonalCombActivity mine = open(PersonalCombActivity.class);
		clickRow(mine.findViewById(R.id.listView_personal_comb), 0);
		return next(mine, CombDetailActivity.class);
	}

	@Test
	public void adjustOwnPortfolio() {
		CombDetailActivity detail = myComb();
		// On the user's own portfolio the bottom button reads adjust instead of comment.
		assertEquals("调仓", text(detail, R.id.textView_comment_button));
		click(detail, R.id.textView_comment_button);
		TransferPositionActivity transfer = next(detail, TransferPositionActivity.class);
		ListView stocks = transfer.findViewById(R.id.myListView_stocks);
		// 全部调为 0
		wheel(stocks, 1, 10, 0);
		wheel(stocks, 0, 30, 0);
		wheel(stocks, 2, 30, 0);
		click(transfer, R.id.textView_head_right);
		waitToast("请至少设置一支股票不为0");
		// With rows 0 and 2 back at 30% each and row 1 left at 0, 40% remains unassigned.
		wheel(stocks, 0, 0, 30);
		wheel(stocks, 2, 0, 30);
		assertEquals("40.00%", text(transfer, R.id.textView_progress));

		click(transfer, R.id.textView_add_stock);
		SearchStocksActivity search = next(transfer, SearchStocksActivity.class);
		pick(search, "比亚迪", "比亚迪");
		click(search, R.id.textView_head_right);
		back(search, transfer);
		assertEquals("比亚迪", rowText(stocks, 3, R.id.textView_name));
		assertEquals(250, Double.parseDouble(rowText(stocks, 3, R.id.textView_price)), 12);
		// Giving the added stock 20% takes the unassigned share from 40% down to 20%.
		wheel(stocks, 3, 0, 20);
		assertEquals("20.00%", text(transfer, R.id.textView_progress));
		type(transfer, R.id.editText_thinking, "换入比亚迪。");
		click(transfer, R.id.textView_head_right);
		// Because row 1 is still at 0, the screen asks before saving, since stocks at zero are
		// dropped.
		assertEquals("持仓为0的股票将会被舍弃，是否继续调仓？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_title)).getText().toString());
		clickDialog(R.id.alert_dialog_positive);
		waitToast("调仓成功");
		back(transfer, detail);

		ListView latest = detail.findViewById(R.id.myListView_comb_detail_new_transfer);
		assertEquals("中国平安", rowText(latest, 0, R.id.textView_name));
		// The latest adjustments list the dropped stock going from 10% to 0% and the added one
		// from 0% to 20%. The idea count rises from 2 to 3, with the new text first.
		assertEquals("10.00%\t -->\t 0.00%", rowText(latest, 0, R.id.textView_float));
		assertEquals("比亚迪", rowText(latest, 1, R.id.textView_name));
		assertEquals("0.00%\t -->\t 20.00%", rowText(latest, 1, R.id.textView_float));
		assertEquals("3", text(detail, R.id.textView_comb_detail_transfer_thinking_count));
		assertEquals("换入比亚迪。", rowText(detail.findViewById(R.id.listView_comb_detail), 0, R.id.detail_content_textview));
	}

	@Test
	public void editNameAndIdea() {
		CombDetailActivity detail = myComb();
		click(detail, R.id.layout_psersonal_comb);
		CreateThirdActivity edit = next(detail, CreateThirdActivity.class);
		assertEquals("银行消费稳健组合", text(edit, R.id.editText_comb_name));
		// A blank idea must block saving even when the name is filled in.
		type(edit, R.id.editText_comb_thinking, "");
		click(edit, R.id.textView_head_right);
		waitToast("请输入组合思路");
		type(edit, R.id.editText_comb_name, "银行消费");
		type(edit, R.id.editText_comb_thinking, "只留银行与白酒。");
		click(edit, R.id.textView_head_right);
		waitToast("修改成功");
		assertTrue(edit.isFinishing());
		back(edit, detail);
		assertEquals("银行消费", text(detail, R.id.textView_comb_name));
		assertEquals("只留银行与白酒。", text(detail, R.id.textView_content));
	}
}
