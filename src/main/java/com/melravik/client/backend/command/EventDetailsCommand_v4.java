/*
 * Fetches one event by its code from the v2 API, sending only "lang"; event_code goes into the
 * path as given and the reply goes unparsed to callback.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class EventDetailsCommand_v4 {

    public static void get(Context context, String event_code, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);

        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/events/" + event_code, mRequest, callback);
    }

}
