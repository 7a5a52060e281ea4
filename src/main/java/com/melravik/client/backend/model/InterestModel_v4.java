/*
 * Gson model of a list of interests, each with id, name and a selected flag; the flag is the one
 * field with a setter, so selections can be changed on the parsed objects.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class InterestModel_v4 {

	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		@Expose
		private List<Datum> data = new ArrayList<Datum>();

		public List<Datum> getData() {
			return data;
		}
	}

	public static class Datum {

		@Expose
		private String id;
		@Expose
		private String name;
		/**
		 * An absent key reads as not selected.
		 */
		@Expose
		private boolean selected;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean getSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
