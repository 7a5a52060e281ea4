package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class LogoutCommand {

    /**
     * Ends the session of accessToken. The token is sent as a parameter even when it is "".
     */
    public static void get(Context context, String accessToken, String language, AsyncHttpResponseHandler handler) {
        RequestParams mRequest = new RequestParams();
        mRequest.put("accesstoken", accessToken);
        mRequest.put("lang", language);
        mRequest.put("version", String.valueOf(2));
        mRequest.put("device", "2");
        AsyncHttpClientWithAuth.newInstance(context).get("https://api.eventguide.example/api/userapp/logout", mRequest, handler);
    }

}
