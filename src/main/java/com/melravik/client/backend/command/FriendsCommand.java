package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.utils.Event;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * The signed-in user's following and followers lists. Results go out through EventBus as plain
 * posts, so a subscriber registered after the response arrives misses them.
 */
public class FriendsCommand {

    /**
     * Posts MyVydaFollowingSuccess with the raw body, or MyVydaFollowingFail. limit, offset and
     * query must not be null; an empty string leaves that parameter out.
     */
    public static void getFollowing(Context context, String limit, String offset, String query) {
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/user/following", params(context, limit, offset, query), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                EventBus.getDefault().post(new Event.MyVydaFollowingSuccess(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                EventBus.getDefault().post(new Event.MyVydaFollowingFail());
            }
        });
    }

    /**
     * Same as getFollowing, but posts MyVydaFollowersSuccess or MyVydaFollowersFail.
     */
    public static void getFollowers(Context context, String limit, String offset, String query) {
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/user/followers", params(context, limit, offset, query), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                EventBus.getDefault().post(new Event.MyVydaFollowersSuccess(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                EventBus.getDefault().post(new Event.MyVydaFollowersFail());
            }
        });
    }

    private static RequestParamsWithLang params(Context context, String limit, String offset, String query) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        if (!limit.equalsIgnoreCase("")) {
            mRequest.put("limit", limit);
        }
        if (!offset.equalsIgnoreCase("")) {
            mRequest.put("offset", offset);
        }
        // The search text is sent as typed, e.g. "ann" gives q=ann.
        if (!query.equalsIgnoreCase("")) {
            mRequest.put("q", query);
        }
        return mRequest;
    }

}
