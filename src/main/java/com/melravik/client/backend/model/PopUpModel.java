/*
 * Pairs a picture URL with an Android Location and two float coordinates, all readable and
 * replaceable through getters and setters.
 */
package com.melravik.client.backend.model;

import android.location.Location;

public class PopUpModel {

	private String urlToPicture;
	private Location location;
	private float posXOnSattelite;
	private float posYOnSattelite;

	/**
	 * Sets only the picture URL and location; the x and y positions keep their default of 0.0f
	 * until their setters run.
	 */
	public PopUpModel(String urlToPicture, Location location) {
		this.urlToPicture = urlToPicture;
		this.location = location;
	}

	public String getUrlToPicture() {
		return urlToPicture;
	}

	public void setUrlToPicture(String urlToPicture) {
		this.urlToPicture = urlToPicture;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public float getPosXOnSattelite() {
		return posXOnSattelite;
	}

	public void setPosXOnSattelite(float posXOnSattelite) {
		this.posXOnSattelite = posXOnSattelite;
	}

	public float getPosYOnSattelite() {
		return posYOnSattelite;
	}

	public void setPosYOnSattelite(float posYOnSattelite) {
		this.posYOnSattelite = posYOnSattelite;
	}
}
