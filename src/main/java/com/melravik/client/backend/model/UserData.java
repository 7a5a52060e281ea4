/*
 * Wraps a user response: a success flag, a message and a Data holding an access token and profile
 * fields. The token and profile accessors go through data, so data must be non-null before they
 * are called.
 */
package com.melravik.client.backend.model;

public class UserData {

	private String message;
	public Data data;
	private boolean success = false;

	/**
	 * Builds a failed result whose message is taken from the first error entry, so the error's
	 * data list needs at least one element; data stays null.
	 */
	public static UserData UserDataFromErrorResult(ErrorResult errorResult) {
		UserData result = new UserData();
		result.success = false;
		result.message = errorResult.getData().get(0).getMessage();
		return result;
	}

	/**
	 * Copies only the profile reference, not the token, so both objects then share the same MyData
	 * instance.
	 */
	public void copyMyData(UserData sourceUserData) {
		this.data.mydata = sourceUserData.data.mydata;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public String getAccessToken() {
		return data.accesstoken;
	}

	public void setAccessToken(String accessToken) {
		this.data.accesstoken = accessToken;
	}

	public MyData getMyData() {
		return data.mydata;
	}

	public void setMyData(MyData mydata) {
		this.data.mydata = mydata;
	}

	public static class Data {
		public String accesstoken;
		public MyData mydata;

	}

	public static class MyData {
		public String id;
		public String firstname;
		public String lastname;
		public String email;
		public String birthday;
		public int gender;
		public boolean newsletter;
		public String picture_large;
		public String qrcode_content;

	}
}
