package com.melravik.client.backend.model;

/**
 * A choice in a sort or filter list: the label shown and the code sent to the backend.
 */
public class SortItem {

	private String optionName;
	private String optionCode;

	public SortItem(String optionName, String optionCode) {
		this.optionName = optionName;
		this.optionCode = optionCode;
	}

	public String getOptionName() {
		return optionName;
	}

	public String getOptionCode() {
		return optionCode;
	}
}
