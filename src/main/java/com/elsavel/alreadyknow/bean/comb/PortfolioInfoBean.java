/*
 * Holds one portfolio's figures as plain values: an id, the net value, available and frozen
 * amounts, and income rates over several periods plus a cumulative total. Every field is a String
 * with a matching getter and setter. The code does no parsing, validation or conversion, so
 * callers handle any number formatting.
 */
package com.elsavel.alreadyknow.bean.comb;

public class PortfolioInfoBean {
	private String id ;
	/**
	 * The amounts and rates are kept as text, so a value such as "1.5%" or an empty string is
	 * stored exactly as given. Any arithmetic or comparison first needs parsing by the caller.
	 */
	private String pureValue;
	private String availableMoney;
	private String availablePositions;
	private String freezonMoney;
	private String dayIncomeRate;
	private String weekIncomeRate;
	private String monthIncomeRate;
	private String yearIncomeRate;
	/**
	 * Each setter stores its argument unchanged, null included, and each getter returns it as
	 * stored.
	 */
	private String sumIncome;
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPureValue() {
		return pureValue;
	}
	public void setPureValue(String pureValue) {
		this.pureValue = pureValue;
	}
	public String getAvailableMoney() {
		return availableMoney;
	}
	public void setAvailableMoney(String availableMoney) {
		this.availableMoney = availableMoney;
	}
	public String getAvailablePositions() {
		return availablePositions;
	}
	public void setAvailablePositions(String availablePositions) {
		this.availablePositions = availablePositions;
	}
	
	public String getFreezonMoney() {
		return freezonMoney;
	}
	public void setFreezonMoney(String freezonMoney) {
		this.freezonMoney = freezonMoney;
	}
	public String getDayIncomeRate() {
		return dayIncomeRate;
	}
	public void setDayIncomeRate(String dayIncomeRate) {
		this.dayIncomeRate = dayIncomeRate;
	}
	public String getWeekIncomeRate() {
		return weekIncomeRate;
	}
	public void setWeekIncomeRate(String weekIncomeRate) {
		this.weekIncomeRate = weekIncomeRate;
	}
	public String getMonthIncomeRate() {
		return monthIncomeRate;
	}
	public void setMonthIncomeRate(String monthIncomeRate) {
		this.monthIncomeRate = monthIncomeRate;
	}
	public String getYearIncomeRate() {
		return yearIncomeRate;
	}
	public void setYearIncomeRate(String yearIncomeRate) {
		this.yearIncomeRate = yearIncomeRate;
	}
	public String getSumIncome() {
		return sumIncome;
	}
	public void setSumIncome(String sumIncome) {
		this.sumIncome = sumIncome;
	}
	
	
}
