package com.melravik.client.backend.model;

import java.util.ArrayList;

public class City {

	public String id;
	public String title;
	/**
	 * cats starts as an empty list rather than null.
	 */
	public ArrayList<Cat> cats = new ArrayList<Cat>();

	/**
	 * Cat is a non-static inner class, so each instance needs an enclosing City.
	 */
	public class Cat {

		private String id;
		private String subcategories;

		/**
		 * 
		 * @return
		 *     The id
		 */
		public String getId() {
			return id;
		}

		/**
		 * 
		 * @param id
		 *     The id
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * 
		 * @return
		 *     The subcategories
		 */
		public String getSubcategories() {
			return subcategories;
		}

		/**
		 * 
		 * @param subcategories
		 *     The subcategories
		 */
		public void setSubcategories(String subcategories) {
			this.subcategories = subcategories;
		}

	}

}
