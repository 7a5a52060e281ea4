/*
 * Gson mapping of one venue's details: id, name, description, the user's like state, the like
 * count and a postal address whose map position comes from EventDetails_v4Model.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VenueDetails_v4Model {

	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private String description;
		/**
		 * Boxed, so it is null when the response has no liked key, which is distinct from false.
		 */
		@Expose
		private Boolean liked;
		@Expose
		private Counts counts;
		@Expose
		private Address address;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public Boolean getLiked() {
			return liked;
		}

		public Counts getCounts() {
			return counts;
		}

		public Address getAddress() {
			return address;
		}
	}

	/**
	 * Primitive, so an absent likes key reads as 0.
	 */
	public static class Counts {

		@Expose
		private int likes;

		public int getLikes() {
			return likes;
		}
	}

	public static class Address {

		/**
		 * Address parts stay separate raw strings; nothing here joins or formats them.
		 */
		@Expose
		@SerializedName("street_address")
		private String streetAddress;
		@Expose
		@SerializedName("postal_code")
		private String postalCode;
		@Expose
		@SerializedName("city_name")
		private String cityName;
		@Expose
		private EventDetails_v4Model.Position position;

		public String getStreetAddress() {
			return streetAddress;
		}

		public String getPostalCode() {
			return postalCode;
		}

		public String getCityName() {
			return cityName;
		}

		public EventDetails_v4Model.Position getPosition() {
			return position;
		}
	}
}
