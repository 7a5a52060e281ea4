package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class FollowersCommand {

    /**
     * Checks whether userId follows the signed-in user: 2xx if so, a failure if not. userId goes
     * into the path unencoded.
     */
    public static void get(Context context, String userId, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/user/followers/" + userId, mRequest, callback);
    }

}
