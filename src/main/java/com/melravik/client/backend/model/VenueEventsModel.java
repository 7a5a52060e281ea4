/*
 * Gson mapping of a venue's event list: data wraps the page of Datum events and a meta with total
 * and limit counts. Each event carries the user's own state (liked, going through rsvp_yes, top)
 * as booleans, counts of attendees and likes, and the attending friends as Events_v4Model entries.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VenueEventsModel {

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
		 * Primitive ints, so an absent total or limit reads as 0.
		 */
		@Expose
		private int total;
		@Expose
		private int limit;

		public int getTotal() {
			return total;
		}

		public int getLimit() {
			return limit;
		}
	}

	public static class Datum {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private String type;
		@Expose
		@SerializedName("start_time")
		private String startTime;
		@Expose
		private Events_v4Model.Avatar avatar;
		@Expose
		private Venue venue;
		@Expose
		private Counts counts;
		@Expose
		@SerializedName("rsvp_yes_friends")
		private RsvpYesFriends rsvpYesFriends;
		/**
		 * Primitive booleans, so a key missing from the response reads as false.
		 */
		@Expose
		private boolean top;
		@Expose
		private boolean liked;
		/**
		 * Same JSON name as Counts.rsvpYes, but here it is a boolean for whether the user goes,
		 * not a count.
		 */
		@Expose
		@SerializedName("rsvp_yes")
		private boolean rsvpyes;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getStartTime() {
			return startTime;
		}

		public Events_v4Model.Avatar getAvatar() {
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

		public boolean getTop() {
			return top;
		}

		public boolean getLiked() {
			return liked;
		}

		public boolean getRsvpyes() {
			return rsvpyes;
		}
	}

	public static class Venue {

		@Expose
		private String name;

		public String getName() {
			return name;
		}
	}

	public static class Counts {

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

	/**
	 * The attending friends are the same objects as in the event listings.
	 */
	public static class RsvpYesFriends {

		@Expose
		private List<Events_v4Model.Datum___> data = new ArrayList<Events_v4Model.Datum___>();

		public List<Events_v4Model.Datum___> getData() {
			return data;
		}
	}
}
