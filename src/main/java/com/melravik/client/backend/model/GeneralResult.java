/*
 * Read-only success flag and message; no code here sets either field.
 */
package com.melravik.client.backend.model;

public class GeneralResult {

	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
