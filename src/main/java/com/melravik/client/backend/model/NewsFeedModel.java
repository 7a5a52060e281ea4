package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An activity feed page: who (actor) did what (verb) to which event or place (object), newest
 * first, with a link to the older page.
 */
public class NewsFeedModel {

	@Expose
	private List<Item> items = new ArrayList<Item>();
	@Expose
	private Links links;

	public List<Item> getItems() {
		return items;
	}

	public Links getLinks() {
		return links;
	}

	public static class Item {

		@Expose
		private String id;
		@Expose
		private String verb;
		@Expose
		private String published;
		@Expose
		private ActivityObject actor;
		@Expose
		private ActivityObject object;

		public String getId() {
			return id;
		}

		public String getVerb() {
			return verb;
		}

		public String getPublished() {
			return published;
		}

		public ActivityObject getActor() {
			return actor;
		}

		public ActivityObject getObject() {
			return object;
		}
	}

	/**
	 * The actor (a user) or the object (an event, a place or a user) of an activity.
	 */
	public static class ActivityObject {

		@Expose
		private String id;
		@Expose
		@SerializedName("objectType")
		private String objectType;
		@Expose
		@SerializedName("displayName")
		private String displayName;
		@Expose
		private String category;
		@Expose
		private Image image;

		public String getId() {
			return id;
		}

		public String getObjectType() {
			return objectType;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getCategory() {
			return category;
		}

		public Image getImage() {
			return image;
		}
	}

	public static class Image {

		@Expose
		private String url;

		public String getUrl() {
			return url;
		}
	}

	public static class Links {

		@Expose
		private String prev;

		public String getPrev() {
			return prev;
		}
	}
}
