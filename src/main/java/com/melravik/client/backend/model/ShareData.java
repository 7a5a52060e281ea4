/*
 * Holds three share texts, which Gson fills from the JSON keys headline, short and long.
 */
package com.melravik.client.backend.model;

import com.google.gson.annotations.SerializedName;

public class ShareData {

	@SerializedName("headline")
	public String shareHeadline;

	@SerializedName("short")
	public String shareShort;

	@SerializedName("long")
	public String shareLong;
}
