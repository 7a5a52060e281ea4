package com.melravik.client.backend.model;

/**
 * A row of the category filter list. Nothing in the app creates one yet.
 */
public class CategoryModel_v4 {

	private String categoryName;

	public String getCategoryName() {
		return categoryName;
	}
}
