package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.data.PrefManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class CinemasCommand {

    /**
     * A maxDistance of "25000" leaves the max distance out. maxDistance, title and sort must not
     * be null. offset is always sent.
     */
    public static void get(Context context, String cityId, String sort, String lat, String lng, String offset, String maxDistance, String title, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        // A distance of 25000 is sent without the max-distance parameter
        if (maxDistance.equalsIgnoreCase("25000")) {
            PrefManager prefs = PrefManager.getInstance(context);
            boolean isSetLocation = prefs.getBoolean("setlocation_selected", false);
            // Without a selected location or a city, the caller's coordinates are used. Otherwise
            // the saved area is used, which is "" when unset. cityId is only checked and never
            // sent.
            if (!isSetLocation || cityId == null) {
                mRequest.put("lat", lat);
                mRequest.put("lng", lng);
            } else {
                mRequest.put("lat", PrefManager.getInstance(context).getString("area_lat", ""));
                mRequest.put("lng", PrefManager.getInstance(context).getString("area_lng", ""));
            }
        } else {
            PrefManager prefs = PrefManager.getInstance(context);
            boolean isSetLocation = prefs.getBoolean("setlocation_selected", false);
            if (!isSetLocation || cityId == null) {
                mRequest.put("max-distance", maxDistance);
                mRequest.put("lat", lat);
                mRequest.put("lng", lng);
            } else {
                mRequest.put("max-distance", maxDistance);
                mRequest.put("lat", PrefManager.getInstance(context).getString("area_lat", ""));
                mRequest.put("lng", PrefManager.getInstance(context).getString("area_lng", ""));
            }
        }
        mRequest.put("offset", offset);
        // An empty title or sort is left out.
        if(!title.equalsIgnoreCase(""))
        {
            mRequest.put("title", title);
        }
        if (!sort.equalsIgnoreCase(""))
        {
            mRequest.put("sort", sort);
        }
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/api/v1/cinemas.json", mRequest, callback);
    }

}
