/*
 * Read-only pair of strings: when the adjustment was made and its idea text.
 */
package com.elsavel.alreadyknow.bean.comb;

/**
 * 一次调仓
 */
public class PortfolioAdjustPositions {
	private String createTime;
	private String idea;

	public String getCreateTime() {
		return createTime;
	}

	public String getIdea() {
		return idea;
	}
}
