/*
 * Gson model of an error answer: a data list of entries that each carry a message, empty rather
 * than null when the key is absent.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class ErrorResult {

	@Expose
	private List<Datum> data = new ArrayList<Datum>();

	public List<Datum> getData() {
		return data;
	}

	public static class Datum {

		@Expose
		private String message;

		public String getMessage() {
			return message;
		}
	}
}
