/*
 * Carries a set of app-level strings and lists: version, URL, introduction text, loading image
 * URLs, the appQQ and daren values, a wearing tip, products, style-testing scenes and a shop URL.
 * It is a plain mutable bean with one getter and setter per field and no constructor. Every field
 * is an object type, so each one reads as null until its setter runs.
 */
package com.fenrivik.i3dspace.entity;

import java.util.ArrayList;

public class AppInitData {
	private String appVersion;
	private String appUrl;
	private String appIntroduction;
	/**
	 * The getter hands back this same list rather than a copy, so a caller that adds or removes
	 * entries changes the data held here.
	 */
	private ArrayList<String> loadingImageUrls;
	private String appQQ;

	private String darenId;
	private String darenIconUrl;
	private String wearingTip;
	/**
	 * Like the other lists, this one may be null, because nothing initialises it; check for null
	 * before iterating.
	 */
	private ArrayList<Product> products;
	/**
	 * Items are StyleTesting objects, kept in the order the setter's list was built.
	 */
	private ArrayList<StyleTesting> styleTestings;//款式测试的情景
	private String astroUrl;//星座店铺url（微商城）

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAppIntroduction() {
		return appIntroduction;
	}

	public void setAppIntroduction(String appIntroduction) {
		this.appIntroduction = appIntroduction;
	}

	public ArrayList<String> getLoadingImageUrls() {
		return loadingImageUrls;
	}

	public void setLoadingImageUrls(ArrayList<String> loadingImageUrls) {
		this.loadingImageUrls = loadingImageUrls;
	}

	public String getAppQQ() {
		return appQQ;
	}

	public void setAppQQ(String appQQ) {
		this.appQQ = appQQ;
	}

	public String getDarenId() {
		return darenId;
	}

	public void setDarenId(String darenId) {
		this.darenId = darenId;
	}

	public String getDarenIconUrl() {
		return darenIconUrl;
	}

	public void setDarenIconUrl(String darenIconUrl) {
		this.darenIconUrl = darenIconUrl;
	}

	public String getWearingTip() {
		return wearingTip;
	}

	public void setWearingTip(String wearingTip) {
		this.wearingTip = wearingTip;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	public ArrayList<StyleTesting> getStyleTestings() {
		return styleTestings;
	}

	public void setStyleTestings(ArrayList<StyleTesting> styleTestings) {
		this.styleTestings = styleTestings;
	}

	public String getAstroUrl() {
		return astroUrl;
	}

	public void setAstroUrl(String astroUrl) {
		this.astroUrl = astroUrl;
	}
}
