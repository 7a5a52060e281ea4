/*
 * Sends a friend request to userId as a POST whose only parameter is "lang"; userId goes into the
 * path unencoded and the reply goes to the caller's handler.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class CreateFriendRequestCommand {

    public static void post(Context context, String userId, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        AsyncHttpClientWithAuth.newInstance(context).post("https://api.eventguide.example/app/v2/user/requests/" + userId, mRequest, callback);
    }

}
