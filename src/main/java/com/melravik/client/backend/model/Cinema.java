/*
 * Gson model of a cinema list: a limit plus items, each with an id, title, distance and an address
 * holding a street and a lat/lng Coordinate; CinemaMovies.Address reuses that Coordinate by its
 * full name.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class Cinema {

	@Expose
	private int limit;
	@Expose
	private List<Item> items = new ArrayList<Item>();

	public int getLimit() {
		return limit;
	}

	public List<Item> getItems() {
		return items;
	}

	public static class Item {

		@Expose
		private String id;
		@Expose
		private String title;
		/**
		 * Distance is a Double, so it stays null when the key is absent, while the primitive lat
		 * and lng fall back to 0.
		 */
		@Expose
		private Double distance;
		@Expose
		private Address address;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public Double getDistance() {
			return distance;
		}

		public Address getAddress() {
			return address;
		}
	}

	public static class Address {

		@Expose
		private String street;
		@Expose
		private Coordinate coordinate;

		public String getStreet() {
			return street;
		}

		public Coordinate getCoordinate() {
			return coordinate;
		}
	}

	public static class Coordinate {

		@Expose
		private double lat;
		@Expose
		private double lng;

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}
}
