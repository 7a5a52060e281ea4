package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class LikeMovieCommand {

    /**
     * liked is the new state: true likes the movie, false unlikes it. movieId goes into the path
     * unencoded.
     */
    public static void get(Context context, String movieId, boolean liked, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        String action = liked ? "like" : "unlike";
        AsyncHttpClientWithAuth.newInstance(context).get(
                context, "https://api.eventguide.example/api/v1/movie/" + movieId + "/" + action + ".json", mRequest, callback);
    }

}
