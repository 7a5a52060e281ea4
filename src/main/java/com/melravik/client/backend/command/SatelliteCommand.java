/*
 * Requests satellite data for a position with an asynchronous GET. The position comes from the
 * stored area coordinates when a location has been chosen in preferences. Otherwise it comes from
 * the caller's location string, and an optional date is added when present.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.data.PrefManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class SatelliteCommand {

    public static void get(Context cntx, String location, String date, AsyncHttpResponseHandler handler) {

        RequestParamsWithLang params = new RequestParamsWithLang(cntx);

        //Getting Area
        if (PrefManager.getInstance(cntx).getBoolean("setlocation_selected")) {

            String latitude = PrefManager.getInstance(cntx).getString("area_lat");
            String longitude=  PrefManager.getInstance(cntx).getString("area_lng");

            // The stored coordinates are joined with a comma, so "48.1" and "11.5" give
            // "48.1,11.5". In this branch the caller's location argument is not sent.
            params.put("latlon", latitude+","+longitude);
        }
        else{
            params.put("latlon", location);
        }

      // A null date leaves the parameter out of the request.
      if (date != null){
        params.put("date", date);
      }

        AsyncHttpClientWithAuth.newInstance(cntx).get(cntx, "https://api.eventguide.example/app/v2/satellite", params, handler);
    }
}
