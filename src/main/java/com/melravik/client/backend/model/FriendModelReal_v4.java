/*
 * Gson model of a page of users: Data holds the user list and the paging Meta borrowed from
 * Events_v4Model. Each Datum carries an id, object, first and last name, friend and follow flags
 * and an avatar.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendModelReal_v4 {

	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		@Expose
		private List<Datum> data = new ArrayList<Datum>();
		@Expose
		private Events_v4Model.Meta meta;

		public List<Datum> getData() {
			return data;
		}

		public Events_v4Model.Meta getMeta() {
			return meta;
		}
	}

	public static class Datum {

		@Expose
		private String id;
		@Expose
		private String object;
		@Expose
		@SerializedName("first_name")
		private String firstName;
		@Expose
		@SerializedName("last_name")
		private String lastName;
		/**
		 * Friend is a Boolean and stays null when absent, while followed is a primitive that reads
		 * as false.
		 */
		@Expose
		private Boolean friend;
		@Expose
		private boolean followed;
		@Expose
		private Events_v4Model.Avatar avatar;

		public String getId() {
			return id;
		}

		public String getObject() {
			return object;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public Boolean getFriend() {
			return friend;
		}

		public boolean getFollowed() {
			return followed;
		}

		/**
		 * This is the only setter, so the follow state can change in memory after parsing.
		 */
		public void setFollowed(boolean followed) {
			this.followed = followed;
		}

		public Events_v4Model.Avatar getAvatar() {
			return avatar;
		}
	}
}
