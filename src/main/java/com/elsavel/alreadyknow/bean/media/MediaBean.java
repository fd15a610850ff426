/*
 * Serializable so it can move between screens as the "bean" extra, as DetailAcivity does when it
 * opens MediaBuyActivity. price is a string that DetailAcivity parses as an int, so "0" hides the
 * buy button while "5" queries ownership. content, userId and releaseTime have no setters.
 */
package com.elsavel.alreadyknow.bean.media;

import java.io.Serializable;

/**
 * 自媒体文章
 */
public class MediaBean implements Serializable {
	private String id;
	private String title;
	private String content;
	private String auth;
	private String userId;
	private String userPortrait;
	private String releaseTime;
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserPortrait() {
		return userPortrait;
	}

	public void setUserPortrait(String userPortrait) {
		this.userPortrait = userPortrait;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
