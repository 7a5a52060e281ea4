package com.melravik.client.backend.command;

import android.content.Context;
import android.text.TextUtils;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

/**
 * The signed-in user's interests. Ids go into the path unencoded.
 */
public class InterestsCommand {

    /**
     * All interests, each with its "selected" flag for this user (InterestModel_v4).
     */
    public static void get(Context context, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/user/interests", mRequest, callback);
    }

    /**
     * Replaces the whole selection. The ids travel joined by commas, e.g. "3,7,12".
     */
    public static void put(Context context, ArrayList<String> interestIds, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        mRequest.put("ids", TextUtils.join(",", interestIds));
        AsyncHttpClientWithAuth.newInstance(context).put(context, "https://api.eventguide.example/app/v2/user/interests", mRequest, callback);
    }

    /**
     * Selects one interest.
     */
    public static void post(Context context, String interestId, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        AsyncHttpClientWithAuth.newInstance(context).post("https://api.eventguide.example/app/v2/user/interests/" + interestId, mRequest, callback);
    }

    /**
     * Unselects one interest. "lang" travels in the query string.
     */
    public static void delete(Context context, String interestId, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        AsyncHttpClientWithAuth.newInstance(context).delete(context, "https://api.eventguide.example/app/v2/user/interests/" + interestId, null, mRequest, callback);
    }

}
