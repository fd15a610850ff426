/*
 * Read-only portfolio detail with no setters; attentionCount is the only numeric field, while
 * rankingRate, createTime and the ids stay strings for callers to format or parse.
 */
package com.elsavel.alreadyknow.bean.comb;

/**
 * 组合详情
 */
public class CombDetailBean {
	private String id;
	private String name;
	private String description;
	private String portfolioCode;
	private String createTime;
	private String rankingRate;
	private String userId;
	private int attentionCount;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPortfolioCode() {
		return portfolioCode;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getRankingRate() {
		return rankingRate;
	}

	public String getUserId() {
		return userId;
	}

	public int getAttentionCount() {
		return attentionCount;
	}
}
