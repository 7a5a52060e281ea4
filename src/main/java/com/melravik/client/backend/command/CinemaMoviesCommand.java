/*
 * Lists the movies of one cinema from the v1 API, with the same city-or-coordinates choice as the
 * movie details request and a fixed page size.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.data.PrefManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class CinemaMoviesCommand {

    public static void get(Context context, String cinemaId, String cityId, String lat, String lon, boolean schedule, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        PrefManager prefs = PrefManager.getInstance(context);
        // Reads the flag without a default, unlike the details request; a chosen location plus a
        // non-null cityId sends "city" in place of lat and lng.
        boolean isSetLocation = prefs.getBoolean("setlocation_selected");
        if (!isSetLocation || cityId == null) {
            mRequest.put("lat",lat);
            mRequest.put("lng",lon);
        } else {
            mRequest.put("city", cityId);
        }
        // Asks for up to 50 movies; no offset parameter is sent.
        mRequest.put("limit", "50");
        mRequest.put("schedule", Boolean.toString(schedule));
        AsyncHttpClientWithAuth.newInstance(context).get(
                context, "https://api.eventguide.example/api/v1/cinema/" + cinemaId + ".json", mRequest, callback);
    }

}
