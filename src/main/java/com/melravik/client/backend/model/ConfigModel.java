/*
 * Gson model of the app configuration answer. Its data holds three parts. The first is the event
 * categories, each with id, name, color, enabled flag and an icon given as six URLs (default and
 * small, each at three scales). The second is a plain list of Android app version strings, and the
 * third is a city lookup with country, time zone and a center given as a coordinate list.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigModel {

	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		@Expose
		private Categories categories;
		@Expose
		@SerializedName("app_versions_android")
		private AppVersionsAndroid appVersionsAndroid;
		@Expose
		@SerializedName("city_lookup")
		private CityLookup cityLookup;

		public Categories getCategories() {
			return categories;
		}

		public AppVersionsAndroid getAppVersionsAndroid() {
			return appVersionsAndroid;
		}

		public CityLookup getCityLookup() {
			return cityLookup;
		}
	}

	public static class Categories {

		/**
		 * Starts empty, so an absent key yields an empty list, while an explicit JSON null leaves
		 * null.
		 */
		@Expose
		private List<Datum__> data = new ArrayList<Datum__>();

		public List<Datum__> getData() {
			return data;
		}

		/**
		 * Replaces the list reference without copying it, so later getData calls return the very
		 * list passed in, null included.
		 */
		public void setData(List<Datum__> data) {
			this.data = data;
		}
	}

	public static class Datum__ {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private String color;
		/**
		 * Enabled is a Boolean, so an absent key leaves null, and unboxing that straight into a
		 * boolean throws a NullPointerException.
		 */
		@Expose
		private Boolean enabled;
		@Expose
		private Icon icon;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getColor() {
			return color;
		}

		public Boolean getEnabled() {
			return enabled;
		}

		public Icon getIcon() {
			return icon;
		}
	}

	public static class Icon {

		/**
		 * The default and small URLs each come at plain, 2x and 3x scale, and callers pick one
		 * field by size and scale.
		 */
		@Expose
		@SerializedName("default_url")
		private String defaultUrl;
		@Expose
		@SerializedName("default_2x_url")
		private String default2xUrl;
		@Expose
		@SerializedName("default_3x_url")
		private String default3xUrl;
		@Expose
		@SerializedName("small_url")
		private String smallUrl;
		@Expose
		@SerializedName("small_2x_url")
		private String small2xUrl;
		@Expose
		@SerializedName("small_3x_url")
		private String small3xUrl;

		public String getDefaultUrl() {
			return defaultUrl;
		}

		public String getDefault2xUrl() {
			return default2xUrl;
		}

		public String getDefault3xUrl() {
			return default3xUrl;
		}

		public String getSmallUrl() {
			return smallUrl;
		}

		public String getSmall2xUrl() {
			return small2xUrl;
		}

		public String getSmall3xUrl() {
			return small3xUrl;
		}
	}

	public static class AppVersionsAndroid {

		@Expose
		private List<String> data = new ArrayList<String>();

		public List<String> getData() {
			return data;
		}
	}

	public static class CityLookup {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		@SerializedName("country_id")
		private String countryId;
		@Expose
		@SerializedName("country_name")
		private String countryName;
		@Expose
		private String timezone;
		@Expose
		private Center center;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getCountryId() {
			return countryId;
		}

		public String getCountryName() {
			return countryName;
		}

		public String getTimezone() {
			return timezone;
		}

		public Center getCenter() {
			return center;
		}
	}

	public static class Center {

		/**
		 * The center is a bare list, so which index holds which axis is set by the answer, not by
		 * this class.
		 */
		@Expose
		private List<Double> coordinates = new ArrayList<Double>();

		public List<Double> getCoordinates() {
			return coordinates;
		}
	}
}
