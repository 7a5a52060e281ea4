/*
 * Holds one settings category entry: a clicked flag, display text, a category string and a
 * Drawable, all given at construction and changeable later.
 */
package com.melravik.client.backend.model;

import android.graphics.drawable.Drawable;

public class SettingsCategoryModel_v4 {

	private boolean isClicked;
	private String text;
	private String category;
	private Drawable currentDrawable;

	public SettingsCategoryModel_v4(boolean isClicked, String text, String category, Drawable currentDrawable) {
		this.isClicked = isClicked;
		this.text = text;
		this.category = category;
		this.currentDrawable = currentDrawable;
	}

	public boolean isClicked() {
		return isClicked;
	}

	/**
	 * Changes only this object's flag; nothing in this class updates the Drawable to match.
	 */
	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Returns currentDrawable; the getter and setter drop the "current" prefix from the field
	 * name.
	 */
	public Drawable getDrawable() {
		return currentDrawable;
	}

	public void setDrawable(Drawable currentDrawable) {
		this.currentDrawable = currentDrawable;
	}

}
