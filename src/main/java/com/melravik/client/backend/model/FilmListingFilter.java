/*
 * Holds the choices a film list is filtered by: a time string, a list of genres and flags for 3D
 * and IMAX, and joins the genres into comma-separated labels or codes. The no-argument constructor
 * starts with an empty time and an empty, non-null genre list, while the four-argument constructor
 * stores whatever list it gets, null included.
 */
package com.melravik.client.backend.model;

import java.util.ArrayList;
import java.util.List;

public class FilmListingFilter {

	private String time;
	private List<Movie.Genre> genre;
	private boolean show3D = false;
	private boolean showIMAX = false;

	public FilmListingFilter() {
		this.time = "";
		this.genre = new ArrayList<Movie.Genre>();
		this.show3D = false;
		this.showIMAX = false;
	}

	public FilmListingFilter(String time, List<Movie.Genre> genre, boolean show3D, boolean showIMAX) {
		this.time = time;
		this.genre = genre;
		this.show3D = show3D;
		this.showIMAX = showIMAX;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<Movie.Genre> getGenre() {
		return genre;
	}

	public void setGenre(List<Movie.Genre> genre) {
		this.genre = genre;
	}

	public boolean isShowIMAX() {
		return showIMAX;
	}

	public void setShowIMAX(boolean showIMAX) {
		this.showIMAX = showIMAX;
	}

	public boolean isShow3D() {
		return show3D;
	}

	public void setShow3D(boolean show3D) {
		this.show3D = show3D;
	}

	/**
	 * Adds a comma after every genre but the last, so labels A and B give "A,B"; a null or empty
	 * list gives "". genresCodeToString works the same way with codes.
	 */
	public String genresLabelToString() {
		String result = "";

		if (genre != null) {
			for (int i = 0; i < genre.size(); i++) {
				result += genre.get(i).getLabel() + (i < genre.size() - 1 ? "," : "");
			}
		}

		return result;
	}

	public String genresCodeToString() {
		String result = "";

		if (genre != null) {
			for (int i = 0; i < genre.size(); i++) {
				result += genre.get(i).getCode() + (i < genre.size() - 1 ? "," : "");
			}
		}

		return result;
	}
}
