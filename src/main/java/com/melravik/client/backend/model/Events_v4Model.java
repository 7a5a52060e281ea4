/*
 * Gson model of a page of events: Data wraps the event list and a Meta with limit and total, and
 * FriendModelReal_v4 reuses that Meta for its pages. Each Datum summarizes an event with its start
 * time, categories, avatar, venue, counts, attending friends and top, like and attend flags.
 * Avatar here is also the avatar type of EventDetails_v4Model and FriendModelReal_v4, and Address
 * borrows EventDetails_v4Model.Position.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Events_v4Model {

	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		@Expose
		private List<Datum> data = new ArrayList<Datum>();
		@Expose
		private Meta meta;

		public List<Datum> getData() {
			return data;
		}

		public Meta getMeta() {
			return meta;
		}
	}

	public static class Meta {

		/**
		 * Both numbers are primitives, so an absent key reads as 0.
		 */
		@Expose
		private int limit;
		@Expose
		private int total;

		public int getLimit() {
			return limit;
		}

		public int getTotal() {
			return total;
		}
	}

	public static class Datum {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		@SerializedName("start_time")
		private String startTime;
		@Expose
		private List<String> categories = new ArrayList<String>();
		@Expose
		private Avatar avatar;
		@Expose
		private Venue venue;
		@Expose
		private Counts counts;
		@Expose
		@SerializedName("rsvp_yes_friends")
		private RsvpYesFriends rsvpYesFriends;
		/**
		 * These flags are primitives, so an absent key reads as false, unlike the Boolean fields
		 * of EventDetails_v4Model.Data.
		 */
		@Expose
		private boolean top;
		@Expose
		private boolean liked;
		@Expose
		@SerializedName("rsvp_yes")
		private boolean rsvpYes;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getStartTime() {
			return startTime;
		}

		public List<String> getCategories() {
			return categories;
		}

		public Avatar getAvatar() {
			return avatar;
		}

		public Venue getVenue() {
			return venue;
		}

		public Counts getCounts() {
			return counts;
		}

		public RsvpYesFriends getRsvpYesFriends() {
			return rsvpYesFriends;
		}

		public boolean isTop() {
			return top;
		}

		public boolean isLiked() {
			return liked;
		}

		/**
		 * These setters let the like and attend flags change in memory after parsing, while counts
		 * stays as parsed.
		 */
		public void setLiked(boolean liked) {
			this.liked = liked;
		}

		public boolean isRsvpYes() {
			return rsvpYes;
		}

		public void setRsvpYes(boolean rsvpYes) {
			this.rsvpYes = rsvpYes;
		}
	}

	/**
	 * An attending friend; VenueEventsModel's attendee lists use this class too.
	 */
	public static class Datum___ {

		/**
		 * The id is a public field with no getter, whereas the avatar is private and has one.
		 */
		@Expose
		public String id;
		@Expose
		private Avatar avatar;

		public Avatar getAvatar() {
			return avatar;
		}
	}

	public static class Avatar {

		@Expose
		@SerializedName("default_url")
		private String defaultUrl;

		public String getDefaultUrl() {
			return defaultUrl;
		}
	}

	public static class Venue {

		@Expose
		private String name;
		@Expose
		private Address address;

		public String getName() {
			return name;
		}

		public Address getAddress() {
			return address;
		}
	}

	public static class Address {

		@Expose
		private EventDetails_v4Model.Position position;

		public EventDetails_v4Model.Position getPosition() {
			return position;
		}
	}

	public static class Counts {

		/**
		 * Unlike EventDetails_v4Model.Counts, this one also carries a like count.
		 */
		@Expose
		@SerializedName("rsvp_yes")
		private int rsvpYes;
		@Expose
		private int likes;

		public int getRsvpYes() {
			return rsvpYes;
		}

		public int getLikes() {
			return likes;
		}
	}

	public static class RsvpYesFriends {

		/**
		 * Attending friends are Datum___ entries, which hold only an id and an avatar.
		 */
		@Expose
		private List<Datum___> data = new ArrayList<Datum___>();

		public List<Datum___> getData() {
			return data;
		}
	}
}
