/*
 * Searches cities by name within one country, with both packed into a single query string.
 */
package com.melravik.client.backend.command;

import android.app.Activity;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class CitiesCommand {

    public static void get(Activity context, String searchPattern, String country, String limit, AsyncHttpResponseHandler handler) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        // Example: pattern "Ber" and country "de" give q = "Ber+country:de".
        mRequest.put("q", searchPattern  + "+"+"country"+":"+country);
        // Only a null limit is left out; an empty one is still sent.
        if (limit != null) {
            mRequest.put("limit", limit);
        }
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/cities/search", mRequest, handler);
    }

}
