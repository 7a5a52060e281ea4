/*
 * Describes one timeline entry by an integer event code and an optional news feed item, and
 * defines the constants for time units and event kinds. The inner Data class is a separate holder
 * for a friend name, publish date, event name, event date string and photo URL; TimelineEvent
 * itself keeps no Data field.
 */
package com.melravik.client.backend.model;

import android.util.Pair;

import java.util.Date;

public class TimelineEvent {

	/**
	 * Unit codes 0 to 2 for minutes, hours and days, used as the values inside the Pair returned
	 * by the time methods.
	 */
	public final static int TIME_MINUTES = 0;
	public final static int TIME_HOURS = 1;
	public final static int TIME_DAYS = 2;

	/**
	 * Event kinds meant for eventCode; the constructors and setter take any int and do not check
	 * it against these three.
	 */
	public final static int EVENT_USER_LIKE = 0;
	public final static int EVENT_USER_REMINDER = 1;
	public final static int EVENT_FRIEND_ATTEND = 2;

	private int eventCode;
	private NewsFeedModel.Item data;

	/**
	 * Leaves data null, so getData returns null until setData is called.
	 */
	public TimelineEvent(int eventCode) {
		this.eventCode = eventCode;
	}

	public TimelineEvent(int eventCode, NewsFeedModel.Item data) {
		this.eventCode = eventCode;
		this.data = data;
	}

	public Pair<Integer, Integer> getTimeFromNow() {
		return new Pair<>(TIME_DAYS, TIME_HOURS);
	}

	public Pair<Integer, Integer> getPublishTime() {
		return new Pair<>(TIME_DAYS, TIME_HOURS);
	}

	public int getEventCode() {
		return eventCode;
	}

	public void setEventCode(int eventCode) {
		this.eventCode = eventCode;
	}

	public NewsFeedModel.Item getData() {
		return data;
	}

	public void setData(NewsFeedModel.Item data) {
		this.data = data;
	}

	/**
	 * Inner, non-static class, so each instance needs an enclosing TimelineEvent and is made as
	 * event.new Data(...); the empty constructor leaves every field null.
	 */
	public class Data {

		private String friendName;
		private Date publishDate;
		private String eventName;
		private String eventDate;
		private String photoUrl;

		public Data() {

		}

		public Data(String friendName, Date publishDate, String eventName, String eventDate, String photoUrl) {
			this.friendName = friendName;
			this.publishDate = publishDate;
			this.eventName = eventName;
			this.eventDate = eventDate;
			this.photoUrl = photoUrl;
		}

		public String getFriendName() {
			return friendName;
		}

		public void setFriendName(String friendName) {
			this.friendName = friendName;
		}

		public Date getPublishDate() {
			return publishDate;
		}

		public void setPublishDate(Date publishDate) {
			this.publishDate = publishDate;
		}

		public String getEventName() {
			return eventName;
		}

		public void setEventName(String eventName) {
			this.eventName = eventName;
		}

		public String getEventDate() {
			return eventDate;
		}

		public void setEventDate(String eventDate) {
			this.eventDate = eventDate;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}
	}
}
