/*
 * Gson model of one cinema's page: a Cinema header with contact data, like flag, distance, like
 * count and address, and a Schedule whose items pair a Movie with its show times. The nested
 * Cinema and Movie classes hide the top-level classes of the same names, so the Coordinate and
 * Poster types taken from those classes are written with their full package names.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CinemaMovies {

	@Expose
	private Cinema cinema;
	@Expose
	private Schedule schedule;

	public Cinema getCinema() {
		return cinema;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public static class Cinema {

		@Expose
		private String title;
		@Expose
		@SerializedName("phone_number")
		private String phoneNumber;
		@Expose
		private String website;
		/**
		 * Liked and distance are wrappers and stay null when the key is absent, so callers must
		 * tell null apart from false or 0.
		 */
		@Expose
		private Boolean liked;
		@Expose
		private Double distance;
		@Expose
		private Counts counts;
		@Expose
		private Address address;

		public String getTitle() {
			return title;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public String getWebsite() {
			return website;
		}

		public Boolean getLiked() {
			return liked;
		}

		public Double getDistance() {
			return distance;
		}

		public Counts getCounts() {
			return counts;
		}

		public Address getAddress() {
			return address;
		}
	}

	public static class Address {

		@Expose
		private String street;
		@Expose
		private String postcode;
		@Expose
		private String city;
		/**
		 * Written in full because the simple name Cinema here means the nested class, which has no
		 * Coordinate.
		 */
		@Expose
		private com.melravik.client.backend.model.Cinema.Coordinate coordinate;

		public String getStreet() {
			return street;
		}

		public String getPostcode() {
			return postcode;
		}

		public String getCity() {
			return city;
		}

		public com.melravik.client.backend.model.Cinema.Coordinate getCoordinate() {
			return coordinate;
		}
	}

	public static class Counts {

		@Expose
		private int likes;

		public int getLikes() {
			return likes;
		}
	}

	public static class Schedule {

		@Expose
		private List<Item> items = new ArrayList<Item>();

		public List<Item> getItems() {
			return items;
		}
	}

	public static class Item {

		@Expose
		private Movie movie;
		/**
		 * The list starts empty, so an absent key gives an empty list, but an explicit JSON null
		 * replaces it with null.
		 */
		@Expose
		@SerializedName("show_times")
		private List<ShowTime> showTimes = new ArrayList<ShowTime>();

		public Movie getMovie() {
			return movie;
		}

		public List<ShowTime> getShowTimes() {
			return showTimes;
		}
	}

	public static class Movie {

		@Expose
		private String id;
		@Expose
		private String title;
		@Expose
		private com.melravik.client.backend.model.Movie.Poster poster;
		@Expose
		private List<String> genres = new ArrayList<String>();
		@Expose
		private Counts counts;
		@Expose
		private boolean liked;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public com.melravik.client.backend.model.Movie.Poster getPoster() {
			return poster;
		}

		public List<String> getGenres() {
			return genres;
		}

		public Counts getCounts() {
			return counts;
		}

		public boolean isLiked() {
			return liked;
		}

		/**
		 * This is the only setter in this model, so the in-memory like state can change after
		 * parsing.
		 */
		public void setLiked(boolean liked) {
			this.liked = liked;
		}
	}

	public static class ShowTime {

		@Expose
		@SerializedName("play_time")
		private String playTime;

		public String getPlayTime() {
			return playTime;
		}
	}
}
