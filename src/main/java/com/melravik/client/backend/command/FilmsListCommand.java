package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.data.PrefManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class FilmsListCommand {

    /**
     * Lists the films playing on date (yyyy-MM-dd). sort, time, offset, title and genres must not
     * be null; an empty string leaves that parameter out (offset is always sent). time is "H:mm"
     * and genres a comma-separated list of genre codes. The 3D and IMAX filters are sent as "true"
     * only when set.
     */
    public static void get(Context context, String cityId, String sort, String lat, String lng, String schedule, String date, String time, String offset, String title, String genres, boolean only3d, boolean onlyImax, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        PrefManager prefs = PrefManager.getInstance(context);
        boolean isSetLocation = prefs.getBoolean("setlocation_selected", false);
        // Same choice between the city and the coordinates as the cinema requests.
        if (!isSetLocation || cityId == null) {
            mRequest.put("lat", lat);
            mRequest.put("lng", lng);
        } else {
            mRequest.put("city", cityId);
        }
        mRequest.put("schedule", schedule);
        mRequest.put("date", date);
        if (!time.equalsIgnoreCase("")) {
            mRequest.put("time", time);
        }
        mRequest.put("offset", offset);
        if (!title.equalsIgnoreCase("")) {
            mRequest.put("title", title);
        }
        if (!sort.equalsIgnoreCase("")) {
            mRequest.put("sort", sort);
        }
        if (!genres.equalsIgnoreCase("")) {
            mRequest.put("genres", genres);
        }
        if (only3d) {
            mRequest.put("3d", "true");
        }
        if (onlyImax) {
            mRequest.put("imax", "true");
        }
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/api/v1/movies.json", mRequest, callback);
    }

}
