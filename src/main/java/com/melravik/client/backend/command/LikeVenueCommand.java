/*
 * Sets the user's like on a venue. It mirrors the event version: put and delete both target the
 * venue's like path, and the method decides whether the like is added or removed.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Likes and unlikes a venue. venueId goes into the path unencoded.
 */
public class LikeVenueCommand {

    /**
     * Adds the like; the venue is identified by the path alone.
     */
    public static void put(Context context, String venueId, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        AsyncHttpClientWithAuth.newInstance(context).put(context, "https://api.eventguide.example/app/v2/venues/" + venueId + "/like", mRequest, callback);
    }

    /**
     * "lang" travels in the query string.
     */
    public static void delete(Context context, String venueId, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        // Headers are passed as null, so the client adds only its own.
        AsyncHttpClientWithAuth.newInstance(context).delete(context, "https://api.eventguide.example/app/v2/venues/" + venueId + "/like", null, mRequest, callback);
    }

}
