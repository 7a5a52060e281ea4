/*
 * Gson model of one event's detail answer. Data carries the event's id, name, type, times,
 * description, categories, like and attend flags, avatar, attendance count, venue with address and
 * position, attending friends and others, tickets and vendors. The avatar type comes from
 * Events_v4Model, and Events_v4Model.Address in turn uses this file's Position, so each model
 * depends on the other. Nested types that share a role are told apart by underscores: Datum is an
 * attendee, Datum__ a ticket and Datum___ a vendor.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventDetails_v4Model {

	@Expose
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private String type;
		/**
		 * Start and end times stay raw strings, and no parsing happens in this model.
		 */
		@Expose
		@SerializedName("start_time")
		private String startTime;
		@Expose
		@SerializedName("end_time")
		private String endTime;
		@Expose
		private String description;
		@Expose
		private List<String> categories = new ArrayList<String>();
		/**
		 * Liked and rsvpYes are Boolean wrappers here and are null when absent, whereas the event
		 * list in Events_v4Model uses primitives that default to false.
		 */
		@Expose
		private Boolean liked;
		@Expose
		@SerializedName("rsvp_yes")
		private Boolean rsvpYes;
		@Expose
		private Events_v4Model.Avatar avatar;
		@Expose
		private Counts counts;
		@Expose
		private Venue venue;
		@Expose
		@SerializedName("rsvp_yes_friends")
		private RsvpYesFriends rsvpYesFriends;
		@Expose
		@SerializedName("rsvp_yes_others")
		private RsvpYesOthers rsvpYesOthers;
		@Expose
		private Tickets tickets;
		@Expose
		private Vendors vendors;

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

		public String getEndTime() {
			return endTime;
		}

		public String getDescription() {
			return description;
		}

		public List<String> getCategories() {
			return categories;
		}

		public Boolean getLiked() {
			return liked;
		}

		public Boolean getRsvpYes() {
			return rsvpYes;
		}

		/**
		 * This is the only setter in this model, so the attend flag can change in memory after
		 * parsing; the attendee count in Counts is not updated with it.
		 */
		public void setRsvpYes(Boolean rsvpYes) {
			this.rsvpYes = rsvpYes;
		}

		public Events_v4Model.Avatar getAvatar() {
			return avatar;
		}

		public Counts getCounts() {
			return counts;
		}

		public Venue getVenue() {
			return venue;
		}

		public RsvpYesFriends getRsvpYesFriends() {
			return rsvpYesFriends;
		}

		public RsvpYesOthers getRsvpYesOthers() {
			return rsvpYesOthers;
		}

		public Tickets getTickets() {
			return tickets;
		}

		public Vendors getVendors() {
			return vendors;
		}
	}

	public static class Counts {

		/**
		 * A count of attendees, not the flag of the same JSON name in Data.
		 */
		@Expose
		@SerializedName("rsvp_yes")
		private int rsvpYes;

		public int getRsvpYes() {
			return rsvpYes;
		}
	}

	public static class Venue {

		@Expose
		private String id;
		@Expose
		private String name;
		@Expose
		private Address address;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public Address getAddress() {
			return address;
		}
	}

	public static class Address {

		@Expose
		@SerializedName("street_address")
		private String streetAddress;
		@Expose
		@SerializedName("postal_code")
		private String postalCode;
		@Expose
		@SerializedName("city_name")
		private String cityName;
		@Expose
		private Position position;

		public String getStreetAddress() {
			return streetAddress;
		}

		public String getPostalCode() {
			return postalCode;
		}

		public String getCityName() {
			return cityName;
		}

		public Position getPosition() {
			return position;
		}
	}

	public static class Position {

		/**
		 * Shared with Events_v4Model.Address; the list itself fixes no order for its values.
		 */
		@Expose
		private List<Double> coordinates = new ArrayList<Double>();

		public List<Double> getCoordinates() {
			return coordinates;
		}
	}

	/**
	 * RsvpYesFriends and RsvpYesOthers have the same shape but are separate classes, one per JSON
	 * key.
	 */
	public static class RsvpYesFriends {

		@Expose
		private List<Datum> data = new ArrayList<Datum>();

		public List<Datum> getData() {
			return data;
		}
	}

	public static class RsvpYesOthers {

		@Expose
		private List<Datum> data = new ArrayList<Datum>();

		public List<Datum> getData() {
			return data;
		}
	}

	/**
	 * An attendee, in both rsvp_yes_friends and rsvp_yes_others.
	 */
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

	public static class Tickets {

		@Expose
		private List<Datum__> data = new ArrayList<Datum__>();

		public List<Datum__> getData() {
			return data;
		}
	}

	public static class Datum__ {

		/**
		 * Only the URL of each ticket is read, and Gson drops any other keys of a ticket entry.
		 */
		@Expose
		@SerializedName("ticket_url")
		private String ticketUrl;

		public String getTicketUrl() {
			return ticketUrl;
		}
	}

	public static class Vendors {

		@Expose
		private List<Datum___> data = new ArrayList<Datum___>();

		public List<Datum___> getData() {
			return data;
		}
	}

	public static class Datum___ {

		/**
		 * A vendor entry keeps only its ref_id.
		 */
		@Expose
		@SerializedName("ref_id")
		private String refId;

		public String getRefId() {
			return refId;
		}
	}
}
