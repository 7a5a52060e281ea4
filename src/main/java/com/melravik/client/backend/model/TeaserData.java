/*
 * Gson mapping of teaser entries: each Datum carries display text (title, sub_title, category), a
 * big image URL, a screen name and a Target that says where a tap leads. The Target holds a type,
 * and either a url or a reference type and id; nothing here checks which of these are present.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeaserData {

	@Expose
	private List<Datum> data = new ArrayList<Datum>();

	public List<Datum> getData() {
		return data;
	}

	public static class Datum {

		@Expose
		private String screen;
		@Expose
		private String title;
		@Expose
		@SerializedName("sub_title")
		private String subTitle;
		@Expose
		@SerializedName("image_big_url")
		private String imageBigUrl;
		@Expose
		private String category;
		@Expose
		private Target target;

		public String getScreen() {
			return screen;
		}

		public String getTitle() {
			return title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public String getImageBigUrl() {
			return imageBigUrl;
		}

		public String getCategory() {
			return category;
		}

		public Target getTarget() {
			return target;
		}
	}

	/**
	 * Every field here is a plain string and is null when the response omits its key.
	 */
	public static class Target {

		@Expose
		private String type;
		@Expose
		private String url;
		@Expose
		@SerializedName("ref_type")
		private String refType;
		@Expose
		@SerializedName("ref_id")
		private String refId;

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public String getRefType() {
			return refType;
		}

		public String getRefId() {
			return refId;
		}
	}
}
