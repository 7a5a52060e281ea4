package com.melravik.client.backend.model;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A place-autocomplete answer (Google Places shape).
 */
public class AutocompleteModel {

	@Expose
	private ArrayList<Prediction> predictions = new ArrayList<Prediction>();

	public ArrayList<Prediction> getPredictions() {
		return predictions;
	}

	/**
	 * Also stored as JSON among the recent picks, which are told apart by their "id" key.
	 */
	public static class Prediction {

		@Expose
		private String id;
		@Expose
		private String description;
		@Expose
		@SerializedName("place_id")
		private String placeID;

		public String getDescription() {
			return description;
		}

		public String getPlaceID() {
			return placeID;
		}
	}
}
