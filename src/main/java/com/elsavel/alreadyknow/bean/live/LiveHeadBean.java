/*
 * Holds two string values with plain getters and setters that store and return them unchanged,
 * null included.
 */
package com.elsavel.alreadyknow.bean.live;

public class LiveHeadBean {
	private String disDay;
	private String dataWeek;

	public String getDisDay() {
		return disDay;
	}

	public void setDisDay(String disDay) {
		this.disDay = disDay;
	}

	public String getDataWeek() {
		return dataWeek;
	}

	public void setDataWeek(String dataWeek) {
		this.dataWeek = dataWeek;
	}

}
