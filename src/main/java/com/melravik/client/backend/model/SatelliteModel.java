/*
 * Gson mapping of a day's satellite feed: a data wrapper whose list holds Datum items, plus a meta
 * that carries the day as a string. Each Datum is either an event with its own name, time, venue
 * and counts, or an item whose user and event fields describe a person and the event they go to.
 * Avatars and positions reuse nested types of Events_v4Model and EventDetails_v4Model, so changes
 * there alter this parsing too. Fields are filled only by deserialization, since none has a
 * setter.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SatelliteModel {

	@Expose
	private Data data;
	@Expose
	private Meta meta;

	public Data getData() {
		return data;
	}

	public Meta getMeta() {
		return meta;
	}

	public static class Data {

		/**
		 * Starts as an empty list, so a response without this key leaves it empty when Gson builds
		 * the object through the no-argument constructor.
		 */
		@Expose
		private List<Datum> data = new ArrayList<Datum>();

		public List<Datum> getData() {
			return data;
		}
	}

	public static class Meta {

		/**
		 * Kept as the raw string from the response; nothing here turns it into a date.
		 */
		@Expose
		private String day;

		public String getDay() {
			return day;
		}
	}

	/**
	 * One satellite item: an event ("object": "event"), or a friend going to an event (any other
	 * object, with user and event set).
	 */
	public static class Datum {

		@Expose
		private String object;
		@Expose
		private String id;
		@Expose
		private String name;
		/**
		 * Kept as the raw start_time string; nothing here parses it.
		 */
		@Expose
		@SerializedName("start_time")
		private String startTime;
		@Expose
		private List<String> categories = new ArrayList<String>();
		@Expose
		private Events_v4Model.Avatar avatar;
		@Expose
		private Venue venue;
		@Expose
		private Counts counts;
		/**
		 * Null when the response has no user key, as for plain event items.
		 */
		@Expose
		private User user;
		@Expose
		private Event event;
		/**
		 * Avatar lists of attending friends and of other attendees, each wrapped in a
		 * PopupAttendModel whose data list starts empty.
		 */
		@Expose
		@SerializedName("rsvp_yes_friends")
		private PopupAttendModel rsvpYesFriends;
		@Expose
		@SerializedName("rsvp_yes_others")
		private PopupAttendModel rsvpYesOthers;

		public String getObject() {
			return object;
		}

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

		public Events_v4Model.Avatar getAvatar() {
			return avatar;
		}

		public Venue getVenue() {
			return venue;
		}

		public Counts getCounts() {
			return counts;
		}

		public User getUser() {
			return user;
		}

		public Event getEvent() {
			return event;
		}

		public PopupAttendModel getRsvpYesFriends() {
			return rsvpYesFriends;
		}

		public PopupAttendModel getRsvpYesOthers() {
			return rsvpYesOthers;
		}
	}

	public static class User {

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

		public Events_v4Model.Avatar getAvatar() {
			return avatar;
		}
	}

	/**
	 * The event that a friend item points to: the same event fields as Datum, but without counts
	 * or attendee lists.
	 */
	public static class Event {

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
		private Events_v4Model.Avatar avatar;
		@Expose
		private Venue venue;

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

		public Events_v4Model.Avatar getAvatar() {
			return avatar;
		}

		public Venue getVenue() {
			return venue;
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

	/**
	 * Only the position is mapped; street, postal code and city are not read here, unlike
	 * VenueDetails_v4Model.Address.
	 */
	public static class Address {

		@Expose
		private EventDetails_v4Model.Position position;

		public EventDetails_v4Model.Position getPosition() {
			return position;
		}
	}

	public static class Counts {

		/**
		 * A primitive int, so a missing rsvp_yes reads as 0 rather than null.
		 */
		@Expose
		@SerializedName("rsvp_yes")
		private int rsvpYes;

		public int getRsvpYes() {
			return rsvpYes;
		}
	}

	/**
	 * The rsvp_yes_friends and rsvp_yes_others lists of an event item.
	 */
	public static class PopupAttendModel {

		@Expose
		private List<Datum_> data = new ArrayList<Datum_>();

		public List<Datum_> getData() {
			return data;
		}
	}

	/**
	 * Attendee entry that carries only an avatar; no name or id is mapped.
	 */
	public static class Datum_ {

		@Expose
		private Events_v4Model.Avatar avatar;

		public Events_v4Model.Avatar getAvatar() {
			return avatar;
		}
	}
}
