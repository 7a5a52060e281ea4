/*
 * Holds the string tags used when adding fragments to a FragmentManager, so a fragment added under
 * a tag can be found again by the same string. ConfirmUnfollowFragment.addFragment uses
 * UNFOLLOW_TAG this way.
 */
package com.melravik.client.fragments;

/**
 * Contains only public static final String constants and no behaviour. Several constant names
 * differ from their values, such as VENUES_TAG holding "LocationsFragment", so lookups must use
 * the constant and not a string guessed from its name.
 */
public class FragmentTags {
    public static final String EVENTS_TAG = "EventsFragment";
    public static final String EVENTS_LISTING_CALENDAR_TAG = "EventsCalendarFragment";
    public static final String VENUES_TAG = "LocationsFragment";
    public static final String CINEMA_TAG = "CinemaFragment";
    public static final String MOVIE_TAG = "MovieFragment";
    /**
     * Has the same value as SATELLITE_FILTER_TAG, so a lookup by either constant returns whichever
     * fragment the manager holds under "FilterFragment".
     */
    public static final String FILTER_TAG = "FilterFragment";
    public static final String MOVIE_LISTING_CATEGORIES_TAG = "ListingSettings";
    public static final String POPUPS_TAG = "PopUpsFragment";
    public static final String PERMISSIONS_TAG = "PermissionsFragment";
    public static final String SORTING_TAG = "SortbyFragment";
    public static final String FRIEND_DETAILS_TAG = "FriendDetailsFragment";
    public static final String EVENT_DETAILS_TAG = "EventDetailsFragment";
    public static final String MOVIE_DETAILS_TAG = "MovieDetailsFragment";
    public static final String VENUE_DETAILS_TAG = "VenueDetailsFragment";
    public static final String CINEMA_DETAILS_TAG = "CinemaDetailsFragment";
    public static final String ATTEND_ON_FB_TAG = "AttendOnFbFragment";
    public static final String ACTIONS_TAG = "ActionsFragment";
    public static final String YOUTUBE_TAG = "YouTubeFragment";
    public static final String GOOGLE_MAP_TAG = "MapFragment";
    public static final String TELL_FRIENDS_TAG = "TellFriendsFragment";
    public static final String CATEGORY_CHOOSER_TAG = "ChooseFragment";
    public static final String SATELLITE_CATEGORY_TAG = "SatelliteChooserFragment";
    public static final String KILL_SWITCH_FRAGMENT = "KillSwitchFragment";
    /**
     * Has the same value as FILTER_TAG, so the two constants cannot tell two fragments apart when
     * both are in one manager.
     */
    public static final String SATELLITE_FILTER_TAG = "FilterFragment";
    public static final String REDIRECT_FRAG = "RedirectFragment";
    /**
     * Tag under which ConfirmUnfollowFragment.addFragment adds the confirmation overlay.
     */
    public static final String UNFOLLOW_TAG = "UnfollowFragment";
    public static final String SHARE_TAG = "ShareFragment";
    public static final String REFRESH_LOCATION_TAG = "RefreshLocationFragment";
    public static final String FULL_MAP = "FullMapFragment";
    public static final String DISTANCE_FILTER_TAG = "DistanceFragment";
    public static final String ATTENDEES_TAG = "AttendeesFragment";
    public static final String REPORT_TAG = "ReportFragment";
}
