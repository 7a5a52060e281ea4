/*
 * Gson-mapped reply to a profile upload: a success flag and a data string, both read-only.
 */
package com.melravik.client.backend.model;

import com.google.gson.annotations.Expose;

public class ProfileUploadResult {

	@Expose
	private boolean success;
	@Expose
	private String data;

	public boolean isSuccess() {
		return success;
	}

	public String getData() {
		return data;
	}
}
