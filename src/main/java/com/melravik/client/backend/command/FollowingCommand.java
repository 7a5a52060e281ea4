package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The signed-in user's following entry for another user. userId goes into the path unencoded.
 */
public class FollowingCommand {

    /**
     * A 2xx answer means the user is followed, any failure that it is not.
     */
    public static void get(Context context, String userId, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/user/following/" + userId, mRequest, callback);
    }

    /**
     * Follows userId.
     */
    public static void post(Context context, String userId, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        AsyncHttpClientWithAuth.newInstance(context).post("https://api.eventguide.example/app/v2/user/following/" + userId, mRequest, callback);
    }

    /**
     * Unfollows userId. "lang" travels in the query string.
     */
    public static void delete(Context context, String userId, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        AsyncHttpClientWithAuth.newInstance(context).delete(context, "https://api.eventguide.example/app/v2/user/following/" + userId, null, mRequest, callback);
    }

}
