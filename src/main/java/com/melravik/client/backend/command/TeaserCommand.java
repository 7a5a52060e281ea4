/*
 * Fetches teaser content for an area through an asynchronous GET carrying the area string and
 * fixed version and device values. The handler receives the result.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class TeaserCommand {

    public static void get(Context cntx,String area,String lat,String lng, AsyncHttpResponseHandler handler) {

        RequestParamsWithLang params = new RequestParamsWithLang(cntx);
        params.put("version", "2");
        params.put("device", "2");
        params.put("area", area);


        AsyncHttpClientWithAuth.newInstance(cntx).get(cntx, "https://api.eventguide.example/api/userapp/appstruct/teasers", params, handler);
    }
}
