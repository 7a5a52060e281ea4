package com.melravik.client.backend.model;

/**
 * A like or attend change made on a details screen, to be replayed on the list item at position.
 */
public class UserActionModel {

	private int position;
	private String name;
	private boolean valueToSet;

	public UserActionModel(int position, String name, boolean valueToSet) {
		this.position = position;
		this.name = name;
		this.valueToSet = valueToSet;
	}

	public int getPosition() {
		return position;
	}

	public String getName() {
		return name;
	}

	public boolean isValueToSet() {
		return valueToSet;
	}
}
