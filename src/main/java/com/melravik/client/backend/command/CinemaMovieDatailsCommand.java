/*
 * Fetches one movie's details from the v1 API, placing the user either by the caller's coordinates
 * or by a city.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.data.PrefManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class CinemaMovieDatailsCommand {

    public static void get(Context context, String movieId, String cityId, String lat, String lon, boolean schedule, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        PrefManager prefs = PrefManager.getInstance(context);
        boolean isSetLocation = prefs.getBoolean("setlocation_selected", false);
        // The city is sent only when the user has chosen a location in settings and cityId is
        // given. Example: with the setting off, a cityId of "7" still sends lat and lng and no
        // city.
        if (!isSetLocation || cityId == null) {
            mRequest.put("lat",lat);
            mRequest.put("lng",lon);
        } else {
            mRequest.put("city", cityId);
        }
        // schedule is sent as the text "true" or "false".
        mRequest.put("schedule", Boolean.toString(schedule));
        AsyncHttpClientWithAuth.newInstance(context).get(
                context, "https://api.eventguide.example/api/v1/movie/" + movieId + ".json", mRequest, callback);
    }

}
