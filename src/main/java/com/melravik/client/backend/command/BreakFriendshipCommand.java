package com.melravik.client.backend.command;

import android.app.Activity;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class BreakFriendshipCommand {

    /**
     * Sends a DELETE for the friend entry of id, with only "lang" as a parameter. id goes into the
     * path unencoded.
     */
    public static void delete(Activity context, String id, AsyncHttpResponseHandler handler) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        String codeID = id;
        AsyncHttpClientWithAuth.newInstance(context).delete(context, "https://api.eventguide.example/app/v2/user/friends/" + codeID, null, mRequest, handler);
    }

}
