/*
 * Carries one ad-server answer to Appyjump through getters and setters. Type, click data, URLs,
 * refresh and scale belong to each object, but text, skipPreflight and the banner size are static,
 * so a setter on any instance changes what every instance and every reader of the class fields
 * sees.
 */
package com.brivenia.appypie.advertisement.appyjump;

public class Response {

	// Static: AdsActivity reads these from the class once the ad is shown.
	public static String text;
	public static boolean skipPreflight;
	/**
	 * Banner size in dp; Appyjump.toPx treats 0 or less as unset.
	 */
	public static int bannerWidth;
	public static int bannerHeight;

	private AdType type;
	private ClickType clickType;
	private String clickUrl;
	private String imageUrl;
	private String beaconUrl;
	private int refresh;
	private boolean scale;

	public AdType getType() {
		return type;
	}

	public void setType(AdType type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	/**
	 * Writes the class-wide field, so the last response to set it wins, even for getText on older
	 * instances.
	 */
	public void setText(String text) {
		Response.text = text;
	}

	public boolean isSkipPreflight() {
		return skipPreflight;
	}

	public void setSkipPreflight(boolean skipPreflight) {
		Response.skipPreflight = skipPreflight;
	}

	public int getBannerWidth() {
		return bannerWidth;
	}

	public void setBannerWidth(int bannerWidth) {
		Response.bannerWidth = bannerWidth;
	}

	public int getBannerHeight() {
		return bannerHeight;
	}

	public void setBannerHeight(int bannerHeight) {
		Response.bannerHeight = bannerHeight;
	}

	public ClickType getClickType() {
		return clickType;
	}

	public void setClickType(ClickType clickType) {
		this.clickType = clickType;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	// For a vast ad RequestAd keeps the video's URL (htmlString) here.
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBeaconUrl() {
		return beaconUrl;
	}

	public void setBeaconUrl(String beaconUrl) {
		this.beaconUrl = beaconUrl;
	}

	public int getRefresh() {
		return refresh;
	}

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	public boolean isScale() {
		return scale;
	}

	public void setScale(boolean scale) {
		this.scale = scale;
	}

}
