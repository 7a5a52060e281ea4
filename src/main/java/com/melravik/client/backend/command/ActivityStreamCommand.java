/*
 * Requests the user's newsfeed, the user's own wall or another user's wall, each as a GET with
 * "lang", an optional "limit" and a "before" cursor. The overloads that take a handler pass the
 * reply straight to the caller. The two without one turn success and failure into EventBus events,
 * so subscribers must be registered before the reply arrives.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.utils.Event;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class ActivityStreamCommand {

    public static void getNewsfeed(Context context, String before, String limit, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        // An empty limit is left out of the request; limit must not be null, because
        // equalsIgnoreCase is called on it.
        if (!limit.equalsIgnoreCase("")) {
            mRequest.put("limit", limit);
        }
        // before is put in unconditionally, with no empty check.
        mRequest.put("before", before);
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/user/newsfeed", mRequest, callback);
    }

    /**
     * Same parameters as getNewsfeed, sent to the user's own wall.
     */
    public static void getWall(Context context, String before, String limit, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        if (!limit.equalsIgnoreCase("")) {
            mRequest.put("limit", limit);
        }
        mRequest.put("before", before);
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/user/wall", mRequest, callback);
    }

    /**
     * userCode is put into the path as given, with no encoding.
     */
    public static void getUserWall(Context context, String userCode, String before, String limit, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        if (!limit.equalsIgnoreCase("")) {
            mRequest.put("limit", limit);
        }
        mRequest.put("before", before);
        // Example: userCode "ab12" requests the path users/ab12/wall.
        AsyncHttpClientWithAuth.newInstance(context).get(context,
                "https://api.eventguide.example/app/v2/users/" + userCode + "/wall", mRequest, callback);
    }

    /**
     * Sends the same request as the handler overload, but the reply goes onto the default
     * EventBus: the body text as MyVydaNewsfeedSuccess, or a MyVydaNewsfeedFail with no details.
     */
    public static void getNewsfeed(Context context, String before, String limit) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        if (!limit.equalsIgnoreCase("")) {
            mRequest.put("limit", limit);
        }
        mRequest.put("before", before);
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/user/newsfeed", mRequest, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                EventBus.getDefault().post(new Event.MyVydaNewsfeedSuccess(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // Status code, body and throwable are dropped, so subscribers learn only that the
                // call failed.
                EventBus.getDefault().post(new Event.MyVydaNewsfeedFail());
            }
        });
    }

    /**
     * Wall version of the event-posting newsfeed call, posting MyVydaWallSuccess with the body
     * text or an empty MyVydaWallFail.
     */
    public static void getWall(Context context, String before, String limit) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        if (!limit.equalsIgnoreCase("")) {
            mRequest.put("limit", limit);
        }
        mRequest.put("before", before);
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/user/wall", mRequest, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                EventBus.getDefault().post(new Event.MyVydaWallSuccess(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                EventBus.getDefault().post(new Event.MyVydaWallFail());
            }
        });
    }
}
