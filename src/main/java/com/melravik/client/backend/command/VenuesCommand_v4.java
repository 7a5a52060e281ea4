/*
 * Searches venues with an asynchronous GET that combines a free-text filter and a category into
 * one query, plus a position and optional limit, offset, sort and distance values. As in the
 * satellite command, a location chosen in preferences overrides the caller's latlon.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.data.PrefManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class VenuesCommand_v4 {

    public static void get(Context cntx,String category,String filter, String latlon, String limit, String offset, String sort, String distance, AsyncHttpResponseHandler handler) {

        RequestParamsWithLang params = new RequestParamsWithLang(cntx);

        // For filter "pizza" and category "food" the query becomes "pizza+ category:food".
        params.put("q",filter+"+ category:"+category);

        if (PrefManager.getInstance(cntx).getBoolean("setlocation_selected")) {

            String latitude = PrefManager.getInstance(cntx).getString("area_lat");
            String longitude=  PrefManager.getInstance(cntx).getString("area_lng");

            params.put("latlon", latitude+","+longitude);

        }
        else{
            params.put("latlon", latlon);
        }


        // Each of the four optional values is added only when non-empty. All four must be
        // non-null, because each check calls a method on them.
        if(!limit.equalsIgnoreCase("")){
            params.put("limit",limit);
        }

        if(!offset.equalsIgnoreCase("")){
            params.put("offset",offset);
        }

        if(!sort.equalsIgnoreCase("")){
            params.put("sort",sort);
        }

        if(!distance.equalsIgnoreCase("")){
            params.put("distance",distance);
        }

        AsyncHttpClientWithAuth.newInstance(cntx).get(cntx,"https://api.eventguide.example/app/v2/venues/search", params, handler);
    }
}
