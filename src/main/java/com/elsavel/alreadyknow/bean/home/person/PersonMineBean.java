/*
 * Read-only saved or own item; price stays a string and productType is text, so callers compare
 * the type by its string value.
 */
package com.elsavel.alreadyknow.bean.home.person;

/**
 * 我的收藏或我的自媒体，productType 为 MEDIAINFO 或 INFO
 */
public class PersonMineBean {
	private int id;
	private String title;
	private String releaseTime;
	private String productType;
	private String price;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public String getProductType() {
		return productType;
	}

	public String getPrice() {
		return price;
	}
}
