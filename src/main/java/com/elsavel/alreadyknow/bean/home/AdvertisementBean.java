/*
 * adLinks defaults to an empty string, so an ad loaded without that field returns "" rather than
 * null.
 */
package com.elsavel.alreadyknow.bean.home;

/**
 * 首页广告
 */
public class AdvertisementBean {
	private String url;
	private String adLinks = "";

	public String getUrl() {
		return url;
	}

	public String getAdLinks() {
		return adLinks;
	}
}
