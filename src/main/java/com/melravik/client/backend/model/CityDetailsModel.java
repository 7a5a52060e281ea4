/*
 * Gson model of the answer that PickCityCommand.getDetails asks for: a result with id and name,
 * whose geometry holds the location's lat and lng.
 */
package com.melravik.client.backend.model;

import com.google.gson.annotations.Expose;

/**
 * A place-details answer (Google Places shape).
 */
public class CityDetailsModel {

	@Expose
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private Geometry geometry;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public Geometry getGeometry() {
			return geometry;
		}
	}

	public static class Geometry {

		@Expose
		private Location location;

		public Location getLocation() {
			return location;
		}
	}

	public static class Location {

		/**
		 * An absent coordinate reads as 0, while an absent geometry or location makes the getter
		 * above it return null.
		 */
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
