/*
 * Gson mapping of a list of special links, each with a target type, a link title and a target URL
 * kept as raw strings; the list starts empty, so a missing data key yields no items.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpecialItem {

	@Expose
	private List<Datum> data = new ArrayList<Datum>();

	public List<Datum> getData() {
		return data;
	}

	public static class Datum {

		@Expose
		@SerializedName("target_type")
		private String targetType;
		@Expose
		@SerializedName("link_title")
		private String linkTitle;
		@Expose
		@SerializedName("target_url")
		private String targetUrl;

		public String getTargetType() {
			return targetType;
		}

		public String getLinkTitle() {
			return linkTitle;
		}

		public String getTargetUrl() {
			return targetUrl;
		}
	}
}
