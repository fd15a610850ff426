/*
 * Formats and compares date strings with SimpleDateFormat in the device's default time zone and
 * locale. Each method builds its own formatters on every call, so none is shared between threads.
 * Parsing methods expect exactly the pattern they use. When parsing fails, the exception is only
 * printed and the method carries on, either with a null Date or, in the weekday methods, with the
 * current time.
 */
package com.elsavel.alreadyknow.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 系统时间相关方法类
 *
 */
public class DateUtils {
	
	/**
	 * 获得系统的当前时间，格式：YYYY-MM-DD
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		return simple.format(date);
	}

	/**
	 * 将传来的时间转化为日期
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(String dateTime){
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// Input must match yyyy-MM-dd HH:mm:ss; otherwise date stays null and the format call
			// below fails.
			date = simple.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dayFormat.format(date);
	}
	
	/**
	 * 将传来的时间转化为月份
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateMonth(String dateTime){
		Date now=new Date(System.currentTimeMillis());
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = simple.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
		// Both values are cut to yyyy-MM, so any time in the current calendar month yields 本月, and
		// any other month, future ones included, yields its yyyy-MM text.
		String currentMonth =monthFormat.format(now);
		String month = monthFormat.format(date);
		
		if(currentMonth.equals(month)){
			month = "本月";
		}
		
		return month;
	}
	
	/**
	 * 将传来的时间转化为时间，不显示秒
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTime(String dateTime){
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = simple.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		// Keeps hours and minutes in 24-hour form, so a time of 14:30:59 becomes 14:30.
		return timeFormat.format(date);
	}
	
	/**
	 * 获得系统的当前时间，格式：YYYY-MM-DD HH:mm:ss
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDateTime(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simple.format(date);
	}
	
	/**
	 * 获得系统的当前时间，格式：MM-DD HH:mm 此时在刷新等动画时间确定时使用
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getRefreshDateTime(){
		Date date = new Date(System.currentTimeMillis());
		// Shows no year and no seconds, so a refresh at 09:05:42 shows its MM-dd followed by
		// 09:05.
		SimpleDateFormat simple = new SimpleDateFormat("MM-dd HH:mm");
		return simple.format(date);
	}
	
	/**
	 * 获得传入日期的星期几并与该日期相拼接
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateAndWeek(String date ) {
		String Week = "星期";
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c =  Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time, so today's weekday is
			// returned.
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so every parsed date hits one of the
		// seven cases.
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			Week += "日";
			break;
		case Calendar.MONDAY:
			Week += "一";
			break;
		case Calendar.TUESDAY:
			Week += "二";
			break;
		case Calendar.WEDNESDAY:
			Week += "三";
			break;
		case Calendar.THURSDAY:
			Week += "四";
			break;
		case Calendar.FRIDAY:
			Week += "五";
			break;
		case Calendar.SATURDAY:
			Week += "六";
			break;

		default:
			break;
		}
		
		// Returns the input string unchanged, then a tab, then 星期 plus the weekday character.
		return date+"\t"+Week;
	}
	
	/**
	 * 获得传入日期的星期几
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getWeek(String date ) {
		String Week = "周";
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c =  Calendar.getInstance();
		try {
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			// Unlike getDateAndWeek, a space separates 周 from the weekday character, and the date
			// itself is not returned.
			Week += " 日";
			break;
		case Calendar.MONDAY:
			Week += " 一";
			break;
		case Calendar.TUESDAY:
			Week += " 二";
			break;
		case Calendar.WEDNESDAY:
			Week += " 三";
			break;
		case Calendar.THURSDAY:
			Week += " 四";
			break;
		case Calendar.FRIDAY:
			Week += " 五";
			break;
		case Calendar.SATURDAY:
			Week += " 六";
			break;

		default:
			break;
		}
		
		return Week;
	}
	
	/**
	 * 获取距离当前时间的距离，如今天，年前，几个月前等
	 * @param dateTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDistanceData(String dateTime){
		// Counts whole years, months or days elapsed: 31 December versus 1 January of the next year
		// gives 1天前, and a future date gives 今天. Input must be yyyy-MM-dd, or date is null at the
		// comparison.
		Date now=new Date(System.currentTimeMillis());
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		String str = "今天";
		try {
			date = simple.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Counts whole months: the month difference across years, minus one when today's day of
		// the month is still before the date's. Example: date in month 2 on day 20, today in month
		// 5 on day 10 of the same year gives 3 - 1 = 2, so "2月前". getYear counts from 1900, but
		// only the difference is used.
		int months = (now.getYear()-date.getYear())*12+now.getMonth()-date.getMonth()-(now.getDate()<date.getDate()?1:0);
		// Divides the elapsed milliseconds by one day and truncates. The parsed date is at
		// midnight, so yesterday's date gives 1 at any time today.
		int days = (int) ((now.getTime()-date.getTime())/(24*60*60*1000L));
		// Years take priority over months, e.g. 25 months gives 25/12 = 2, so "2年前".
		if(months>=12){
			str=months/12+"年前";
		}
		else if(months>0){
			str=months+"月前";
		}
		else if(days>0){
			str=days+"天前";
		}
		return str;
	}
	
	/**
	 * 将毫秒时间转化为时间，格式：yyyy-MM-dd HH:mm
	 * @param dateTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateByLong(long dateTime){
		// dateTime is milliseconds since the epoch; the result is in local time and has no
		// seconds.
		Date date =new Date(dateTime);
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return simple.format(date);
	}
	
	/**
	 * A negative i goes back in time. Calendar.add clamps the day, so adding one year to 29
	 * February gives 28 February.
	 */
	@SuppressLint("SimpleDateFormat")
	/**
	 * 获取当前时间的前i年或后i年的时间
	 */
	public static String getLastYear(int i) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date()); // 设置时间为当前时间
		ca.add(Calendar.YEAR, i); // 年份加i
		Date resultDate = ca.getTime(); // 结果
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(resultDate);
	}
	
	@SuppressLint("SimpleDateFormat")
	/**
	 * 获取当前时间的前i个月或后i个月的时间
	 */
    public static String getLastMonth(int i)
    {
        // Works like getLastYear but by months, and the day is clamped to the target month's
        // length, e.g. day 31 plus one month into a 30-day month gives day 30.
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date()); // 设置时间为当前时间
        ca.add(Calendar.MONTH, i); // 月份加i
        Date resultDate = ca.getTime(); // 结果
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(resultDate);
    }
	
}
