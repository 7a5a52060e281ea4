/*
 * Lists the events of one venue through an asynchronous GET, optionally starting at a given
 * offset.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class VenueEventsCommand {

    public static void get(Context cntx,String venue_id,String offset, AsyncHttpResponseHandler handler) {

        RequestParamsWithLang params = new RequestParamsWithLang(cntx);

        // An empty offset leaves the parameter out. The offset must be non-null, because the check
        // calls a method on it.
        if(!offset.equalsIgnoreCase("")){
            params.put("offset",offset);
        }
        AsyncHttpClientWithAuth.newInstance(cntx).get("https://api.eventguide.example/app/v2/venues/" + venue_id + "/events", params, handler);
    }
}
