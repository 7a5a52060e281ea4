/*
 * Keeps two static lists of user actions, one for likes and one for attendance, shared by every
 * caller. init must run before any other method, because the lists are null until then; running it
 * again replaces them with new empty lists.
 */
package com.melravik.client.cache;

import com.melravik.client.backend.model.UserActionModel;

import java.util.ArrayList;

public class CacheHelper {

	private static ArrayList<UserActionModel> itemsLiked;
	private static ArrayList<UserActionModel> itemsAttended;

	public static void init() {
		itemsLiked = new ArrayList<>();
		itemsAttended = new ArrayList<>();
	}

	public static ArrayList<UserActionModel> getItemsLiked() {
		return itemsLiked;
	}

	public static ArrayList<UserActionModel> getItemsAttended() {
		return itemsAttended;
	}

	public static void clearCache() {
		itemsAttended.clear();
		itemsLiked.clear();
	}

	/**
	 * A false flag puts the action in the attended list; duplicates are not checked, so the same
	 * action can be added twice.
	 */
	public static void addToCache(UserActionModel actionModel, boolean liked) {
		if (liked) {
			itemsLiked.add(actionModel);
		} else {
			itemsAttended.add(actionModel);
		}
	}
}
