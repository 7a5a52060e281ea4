/*
 * Loads the app configuration, which can be tied to a position.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ConfigCommand {

    public static void get(Context context, String lat, String lon, AsyncHttpResponseHandler handler) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);

        // Both coordinates must be non-null for "latlon" to be sent, joined by a comma: "48.1" and
        // "11.5" give "48.1,11.5". If either is null, the request carries only "lang".
        if (lat != null && lon != null)
            mRequest.put("latlon", lat + "," + lon);

        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/config", mRequest, handler);
    }

}
