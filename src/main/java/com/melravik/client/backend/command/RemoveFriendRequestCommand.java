/*
 * Sends an asynchronous GET to the friend-request path for one user id, adding no parameters
 * beyond those RequestParamsWithLang starts with. It differs from the reject command only by
 * lacking the "/reject" suffix, and the handler gets the response.
 */
package com.melravik.client.backend.command;

import android.app.Activity;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class RemoveFriendRequestCommand {

    public static void get(Activity cntx, String user_id, AsyncHttpResponseHandler handler) {

        RequestParamsWithLang params = new RequestParamsWithLang(cntx);
        AsyncHttpClientWithAuth.newInstance(cntx).get(cntx,"https://api.eventguide.example/app/v2/user/requests/" + user_id, params, handler);
    }
}
