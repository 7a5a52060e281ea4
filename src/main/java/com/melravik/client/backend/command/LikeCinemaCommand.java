package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class LikeCinemaCommand {

    /**
     * liked is the new state: true likes the cinema, false unlikes it. cinemaId goes into the path
     * unencoded.
     */
    public static void get(Context context, String cinemaId, boolean liked, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        String action = liked ? "like" : "unlike";
        AsyncHttpClientWithAuth.newInstance(context).get(
                context, "https://api.eventguide.example/api/v1/cinema/" + cinemaId + "/" + action + ".json", mRequest, callback);
    }

}
