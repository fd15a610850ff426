/*
 * Serializable so DetailAcivity can take it from the "bean" extra for its id and title; a full
 * copy is later parsed by Gson. Date and time are strings that callers join with a space, and
 * viewcount is an int.
 */
package com.elsavel.alreadyknow.bean.live;

import java.io.Serializable;

/**
 * 资讯，releaseDate 为 yyyy-MM-dd
 */
public class LiveBean implements Serializable {
	private String id;
	private String title;
	private String content;
	private String hot;
	private String releaseDate;
	private String releaseTime;
	private int viewcount;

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

	public String getHot() {
		return hot;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public int getViewcount() {
		return viewcount;
	}
}
