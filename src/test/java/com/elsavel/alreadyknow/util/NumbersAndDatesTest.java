/*
 * Checks the rounding used for chart axis bounds and the date labels that group records: relative
 * distance, weekday and month headers. The distance cases are built from the current date, so they
 * hold on any day the test runs.
 */
package com.elsavel.alreadyknow.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** 图表坐标取整和日期分组的规则 */
public class NumbersAndDatesTest {

	@Test
	public void axisBoundsRoundAwayFromZeroToTens() {
		// The magnitude rounds up to the next ten away from zero: 23 → 30, -23 → -30, -3.5 → -10.
		assertEquals(30f, RoundingUtils.Round("23"), 0);
		// Exact tens are kept, and 0 stays 0.
		assertEquals(20f, RoundingUtils.Round("20"), 0);
		assertEquals(0f, RoundingUtils.Round("0"), 0);
		assertEquals(-10f, RoundingUtils.Round("-3.5"), 0);
		assertEquals(-30f, RoundingUtils.Round("-23"), 0);
	}

	@Test
	public void datesGroupByDistanceWeekAndMonth() {
		Calendar now = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(now.getTime());
		assertEquals("今天", DateUtils.getDistanceData(today));
		int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);
		// The first of this month is (day − 1) days back: on the 15th it reads 14天前, and on the
		// 1st it is 今天.
		assertEquals(dayOfMonth == 1 ? "今天" : (dayOfMonth - 1) + "天前", DateUtils.getDistanceData(today.substring(0, 8) + "01"));
		now.add(Calendar.YEAR, -1);
		// Exactly one year back reads 1年前.
		assertEquals("1年前", DateUtils.getDistanceData(day.format(now.getTime())));

		// 2026-12-16 is a Wednesday, and the label has a space between 周 and the day.
		assertEquals("周 三", DateUtils.getWeek("2026-12-16"));
		// The date and the weekday are joined by a tab.
		assertEquals("2026-12-13\t星期日", DateUtils.getDateAndWeek("2026-12-13"));

		assertEquals("本月", DateUtils.getDateMonth(DateUtils.getCurrentDateTime()));
		// Any month other than the current one gives yyyy-MM.
		assertEquals("2025-11", DateUtils.getDateMonth("2025-11-30 23:59:59"));
	}
}
