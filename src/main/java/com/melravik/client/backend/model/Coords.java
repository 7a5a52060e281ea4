/*
 * Holds a name and a latitude/longitude pair that the constructor sets once; only the coordinates
 * have getters.
 */
package com.melravik.client.backend.model;

public class Coords {

	private String name;
	private double lat;
	private double lng;

	public Coords(String name, double lat, double lng) {
		this.name = name;
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
