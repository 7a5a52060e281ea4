/*
 * Gson target for the native ads answer: a list of ads, each with its texts, icon, click URL,
 * optional app details and beacon URLs.
 */
package com.melravik.client.ads;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The native ads answer (PubNative shape).
 */
public class AdsModel {

	/**
	 * Starts empty, so getAds returns an empty list rather than null when the answer has no ads
	 * key.
	 */
	@Expose
	private List<Ad> ads = new ArrayList<Ad>();

	public List<Ad> getAds() {
		return ads;
	}

	public static class Ad {

		@Expose
		private String title;
		@Expose
		private String description;
		/**
		 * SerializedName maps the snake_case JSON keys onto the camelCase fields.
		 */
		@Expose
		@SerializedName("cta_text")
		private String ctaText;
		@Expose
		@SerializedName("icon_url")
		private String iconUrl;
		@Expose
		@SerializedName("click_url")
		private String clickUrl;
		@Expose
		@SerializedName("app_details")
		private AppDetails appDetails;
		/**
		 * Empty by default for the same reason as ads.
		 */
		@Expose
		private List<Beacon> beacons = new ArrayList<Beacon>();

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getCtaText() {
			return ctaText;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public String getClickUrl() {
			return clickUrl;
		}

		public AppDetails getAppDetails() {
			return appDetails;
		}

		public List<Beacon> getBeacons() {
			return beacons;
		}
	}

	public static class AppDetails {

		/**
		 * Boxed, so a missing rating reads as null rather than 0.
		 */
		@Expose
		@SerializedName("store_rating")
		private Double storeRating;

		public Double getStoreRating() {
			return storeRating;
		}
	}

	public static class Beacon {

		@Expose
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
