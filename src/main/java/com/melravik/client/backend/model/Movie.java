/*
 * Gson model of a movie list: a limit, the movie items and filters that list genres as label and
 * code pairs. Each item holds id, title, a Poster, play times, genre strings, a like count,
 * release date and a like flag. Poster is also the poster type of CinemaMovies.Movie.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Movie {

	@Expose
	private int limit;
	@Expose
	private List<Item> items = new ArrayList<Item>();
	@Expose
	private Filters filters;

	public int getLimit() {
		return limit;
	}

	public List<Item> getItems() {
		return items;
	}

	public Filters getFilters() {
		return filters;
	}

	public static class Item {

		@Expose
		private String id;
		@Expose
		private String title;
		@Expose
		private Poster poster;
		/**
		 * Play times and genres start empty, so absent keys give empty lists, while an explicit
		 * JSON null sets null.
		 */
		@Expose
		@SerializedName("play_times")
		private List<String> playTimes = new ArrayList<String>();
		@Expose
		private List<String> genres = new ArrayList<String>();
		@Expose
		private Counts counts;
		@Expose
		@SerializedName("release_date")
		private String releaseDate;
		@Expose
		private boolean liked;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public Poster getPoster() {
			return poster;
		}

		public List<String> getPlayTimes() {
			return playTimes;
		}

		public List<String> getGenres() {
			return genres;
		}

		public Counts getCounts() {
			return counts;
		}

		public String getReleaseDate() {
			return releaseDate;
		}

		public boolean isLiked() {
			return liked;
		}

		/**
		 * Only the like flag has a setter, and the like count in Counts stays as parsed.
		 */
		public void setLiked(boolean liked) {
			this.liked = liked;
		}
	}

	public static class Poster {

		/**
		 * The poster arrives as a URI template string and is returned unchanged; nothing in this
		 * model expands it.
		 */
		@Expose
		@SerializedName("uri_template")
		private String uriTemplate;

		public String getUriTemplate() {
			return uriTemplate;
		}
	}

	public static class Counts {

		@Expose
		private int likes;

		public int getLikes() {
			return likes;
		}
	}

	public static class Filters {

		@Expose
		private List<Genre> genres = new ArrayList<Genre>();

		public List<Genre> getGenres() {
			return genres;
		}
	}

	public static class Genre {

		@Expose
		private String label;
		@Expose
		private String code;

		public String getLabel() {
			return label;
		}

		public String getCode() {
			return code;
		}
	}
}
