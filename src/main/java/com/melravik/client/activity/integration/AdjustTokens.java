/*
 * Reports app activity to the Adjust SDK by passing a short token string to Adjust.trackEvent.
 * trackEventActionsWithAdjust matches a category name case-insensitively and uses the action kind,
 * SCREENS or TICKETS, to pick one of two tokens for that category. The other string constants,
 * such as the registration, reopen and skip tokens, are not used by that method.
 */
package com.melravik.client.activity.integration;

import com.adjust.sdk.Adjust;

public class AdjustTokens {

	// adjust - screens
	public static final int SCREENS = 0;
	public static final int TICKETS = 1;
	public static final String APP_REOPEN = "c0t91x";
	public static final String CATEGORY_SIDE_MENU = "4mnket";
	public static final String CATEGORY_SATELLITE = "hzt4zl";

	public static final String REGISTER_EMAIL = "w617gb";
	public static final String REGISTER_FACEBOOK = "99wda1";
	public static final String RE_LOG_EMAIL = "smyyeb";
	public static final String RE_LOG_FACEBOOK = "d2ozaf";
	public static final String CONNECT_MAIL_TO_FACEBOOK = "rnamgk";

	public static final String SKIP = "5clxr9";

	// adjust - concerts
	public static final String CONCERTS = "c5w6wq";
	public static final String CONCERTS_TICKET = "iu5cia";

	// adjust - movies
	public static final String MOVIES = "iw4ove";

	// adjust - nightlife
	public static final String NIGHTLIFE = "7j8p2i";
	public static final String NIGHTLIFE_TICKET = "hrru1m";

	// adjust - sports
	public static final String SPORTS = "1pd0dn";
	public static final String SPORTS_TICKET = "ifxk6a";

	// adjust - fashion
	public static final String FASHION = "w1eveu";
	public static final String FASHION_TICKET = "vkcjyb";

	// adjust - art
	public static final String ART = "cvhx9g";
	public static final String ART_TICKET = "bttoa2";

	// adjust - sightseeing
	public static final String SIGHTSEEING = "9z0iiz";
	public static final String SIGHTSEEING_TICKET = "vwy89m";

	/**
	 * The if-chain picks a category, and the inner switch then picks the screen or ticket token. A
	 * null category throws NullPointerException at the first equalsIgnoreCase call. Example:
	 * ("Sport", TICKETS) matches "sport" and tracks SPORTS_TICKET.
	 */
	public static void trackEventActionsWithAdjust(String category, int whichEvent) {
		if (category.equalsIgnoreCase("concert")) {
			switch (whichEvent) {
			case SCREENS:
				Adjust.trackEvent(CONCERTS);
				break;
			case TICKETS:
				Adjust.trackEvent(CONCERTS_TICKET);
				break;
			}
		} else if (category.equalsIgnoreCase("party")) {
			switch (whichEvent) {
			case SCREENS:
				Adjust.trackEvent(NIGHTLIFE);
				break;
			case TICKETS:
				Adjust.trackEvent(NIGHTLIFE_TICKET);
				break;
			}
		} else if (category.equalsIgnoreCase("sport")) {
			switch (whichEvent) {
			case SCREENS:
				Adjust.trackEvent(SPORTS);
				break;
			case TICKETS:
				Adjust.trackEvent(SPORTS_TICKET);
				break;
			}
		} else if (category.equalsIgnoreCase("fashionandbeauty")) {
			switch (whichEvent) {
			case SCREENS:
				Adjust.trackEvent(FASHION);
				break;
			case TICKETS:
				Adjust.trackEvent(FASHION_TICKET);
				break;
			}
		} else if (category.equalsIgnoreCase("artandculture")) {
			switch (whichEvent) {
			case SCREENS:
				Adjust.trackEvent(ART);
				break;
			case TICKETS:
				Adjust.trackEvent(ART_TICKET);
				break;
			}
		} else {
			switch (whichEvent) {
			case SCREENS:
				Adjust.trackEvent(SIGHTSEEING);
				break;
			case TICKETS:
				Adjust.trackEvent(SIGHTSEEING_TICKET);
				break;
			}
		}
	}

}
