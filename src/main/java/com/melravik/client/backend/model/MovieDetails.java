/*
 * Gson model of one movie's detail answer. It holds the movie's id, title, like flag, genres,
 * directors, cast, synopsis, age limit, release date, running time and trailers. It also holds a
 * schedule whose items each tie one cinema to its show times. The nested Movie and Cinema classes
 * hide the top-level classes of those names within this file.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MovieDetails {

	@Expose
	private Movie movie;
	@Expose
	private Schedule schedule;

	public Movie getMovie() {
		return movie;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public static class Movie {

		@Expose
		private String id;
		@Expose
		private String title;
		@Expose
		private boolean liked;
		@Expose
		private List<String> genres = new ArrayList<String>();
		@Expose
		private List<String> directors = new ArrayList<String>();
		@Expose
		private List<String> casts = new ArrayList<String>();
		@Expose
		private String synopsis;
		@Expose
		@SerializedName("age_restriction")
		private String ageRestriction;
		@Expose
		@SerializedName("release_date")
		private String releaseDate;
		/**
		 * Running time is an Integer and stays null when absent, so it must be checked before
		 * unboxing.
		 */
		@Expose
		@SerializedName("running_time")
		private Integer runningTime;
		@Expose
		private List<Trailer> trailer = new ArrayList<Trailer>();

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public boolean getLiked() {
			return liked;
		}

		public List<String> getGenres() {
			return genres;
		}

		public List<String> getDirectors() {
			return directors;
		}

		public List<String> getCasts() {
			return casts;
		}

		public String getSynopsis() {
			return synopsis;
		}

		public String getAgeRestriction() {
			return ageRestriction;
		}

		public String getReleaseDate() {
			return releaseDate;
		}

		public Integer getRunningTime() {
			return runningTime;
		}

		public List<Trailer> getTrailer() {
			return trailer;
		}
	}

	/**
	 * A trailer; v is the YouTube video id.
	 */
	public static class Trailer {

		@Expose
		private String v;

		public String getV() {
			return v;
		}
	}

	public static class Schedule {

		@Expose
		private List<Item> items = new ArrayList<Item>();

		public List<Item> getItems() {
			return items;
		}
	}

	/**
	 * One cinema's show times. Items are equal when their cinemas have the same id, so the film
	 * browser groups show times by cinema; an item without a cinema id equals only itself.
	 */
	public static class Item {

		@Expose
		private Cinema cinema;
		@Expose
		@SerializedName("show_times")
		private List<ShowTime> showTimes = new ArrayList<ShowTime>();

		public Cinema getCinema() {
			return cinema;
		}

		public List<ShowTime> getShowTimes() {
			return showTimes;
		}

		/**
		 * Null-safe cinema id: an item whose cinema is absent gets null rather than a
		 * NullPointerException.
		 */
		private String cinemaId() {
			return cinema == null ? null : cinema.getId();
		}

		@Override
		public boolean equals(Object other) {
			// This check alone is what lets an item with a null cinema id equal itself.
			if (this == other) {
				return true;
			}
			if (!(other instanceof Item)) {
				return false;
			}
			String id = cinemaId();
			// Example: two items whose cinemas both have id "c1" are equal even when their show
			// times differ, and if this item's id is null the result is false.
			return id != null && id.equals(((Item) other).cinemaId());
		}

		@Override
		public int hashCode() {
			String id = cinemaId();
			// Equal items share one id and so one hash; an item without an id uses its identity
			// hash, which fits because it equals only itself.
			return id == null ? System.identityHashCode(this) : id.hashCode();
		}
	}

	public static class Cinema {

		@Expose
		private String id;
		@Expose
		private String title;
		@Expose
		private Double distance;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public Double getDistance() {
			return distance;
		}
	}

	public static class ShowTime {

		@Expose
		@SerializedName("play_time")
		private String playTime;
		/**
		 * An absent is_3d reads as false.
		 */
		@Expose
		@SerializedName("is_3d")
		private boolean is3d;

		public String getPlayTime() {
			return playTime;
		}

		public boolean getIs3d() {
			return is3d;
		}
	}
}
