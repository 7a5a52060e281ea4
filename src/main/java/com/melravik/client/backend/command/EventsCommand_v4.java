/*
 * Searches events on the v2 API. All search terms are packed into one "q" string, while location,
 * paging and sorting go as separate optional parameters. startday, within, bbox, latlon, distance,
 * limit, offset and sort must not be null, because equalsIgnoreCase is called on each of them.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.data.PrefManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class EventsCommand_v4 {

    public static void get(Context context, String category, String q, String startday, String within, String latlon, String bbox, String distance, String limit, String offset,
                           String sort,
                           AsyncHttpResponseHandler callback) {


        StringBuilder queryValue = new StringBuilder();
        // Example: q "jazz", category "music" and startday "today" give
        // "jazz+category:music+start_day:today"; with an empty startday the result is
        // "jazz+category:music".
        if (!startday.equalsIgnoreCase("")) {
            queryValue.append(q).append("+").append("category")
                    .append(":").append(category).append("+").append("start_day")
                    .append(":").append(startday);
        } else {
            queryValue.append(q).append("+").append("category")
                    .append(":").append(category);
        }

        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);

        mRequest.put("q", queryValue.toString());

        if (!within.equalsIgnoreCase("")) {
            mRequest.put("within", within);
        }

        if (!bbox.equalsIgnoreCase("")) {
            mRequest.put("bbox", bbox);
        }

        PrefManager prefs = PrefManager.getInstance(context);
        boolean isSetLocation = prefs.getBoolean("setlocation_selected");
        // A location chosen in settings wins over the caller's latlon, which is then not sent; the
        // stored latitude and longitude are joined with a comma.
        if (isSetLocation) {
            String lat = PrefManager.getInstance(context).getString("area_lat");
            String lng = PrefManager.getInstance(context).getString("area_lng");
            mRequest.put("latlon", lat + "," + lng);
        } else {
            mRequest.put("latlon", latlon);
        }


        // The distance check looks at the caller's latlon even when the stored area was sent in
        // its place, so an empty latlon drops the distance in both cases.
        if (!latlon.equalsIgnoreCase("") && !distance.equalsIgnoreCase("")) {
            mRequest.put("distance", distance);
        }
        if (!limit.equalsIgnoreCase("")) {
            mRequest.put("limit", limit);
        }
        if (!offset.equalsIgnoreCase("")) {
            mRequest.put("offset", offset);
        }
        if (!sort.equalsIgnoreCase("")) {
            mRequest.put("sort", sort);
        }
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/events/search", mRequest, callback);
    }

}
