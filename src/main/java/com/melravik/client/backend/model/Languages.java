/*
 * Holds a success flag and a list of language entries, each with a code and a title; no code here
 * sets any field or the list.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;

public class Languages {

	private boolean success;
	private ArrayList<Data> data;

	public boolean isSuccess() {
		return success;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	public class Data {

		private String code;
		private String title;

		public String getCode() {
			return code;
		}

		public String getTitle() {
			return title;
		}
	}
}
