/*
 * Gson mapping of a venue list: each Datum has an id, a name, categories, a map position and a
 * like count, and the page meta reuses Events_v4Model.Meta.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class Venue_v4Model {

	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		@Expose
		private List<Datum> data = new ArrayList<Datum>();
		@Expose
		private Events_v4Model.Meta meta;

		public List<Datum> getData() {
			return data;
		}

		public Events_v4Model.Meta getMeta() {
			return meta;
		}
	}

	public static class Datum {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private List<String> categories = new ArrayList<String>();
		@Expose
		private Address address;
		@Expose
		private Counts counts;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<String> getCategories() {
			return categories;
		}

		public Address getAddress() {
			return address;
		}

		public Counts getCounts() {
			return counts;
		}
	}

	public static class Address {

		@Expose
		private EventDetails_v4Model.Position position;

		public EventDetails_v4Model.Position getPosition() {
			return position;
		}
	}

	public static class Counts {

		/**
		 * A boxed Integer, unlike the int counts in the other models, so an absent likes key gives
		 * null instead of 0.
		 */
		@Expose
		private Integer likes;

		public Integer getLikes() {
			return likes;
		}
	}
}
