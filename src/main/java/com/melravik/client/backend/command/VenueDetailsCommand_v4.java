/*
 * Fetches the details of one venue with an asynchronous GET to a path built from the venue id. It
 * adds no parameters of its own, and the handler gets the response.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class VenueDetailsCommand_v4 {

    public static void get(Context cntx, String venueID, AsyncHttpResponseHandler handler) {

        RequestParamsWithLang params = new RequestParamsWithLang(cntx);

        AsyncHttpClientWithAuth.newInstance(cntx).get(cntx,"https://api.eventguide.example/app/v2/venues/" + venueID, params, handler);

    }
}
