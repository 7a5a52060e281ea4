package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.ClueListApplication;
import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class LoginCommand {

    /**
     * Uses plain RequestParams like the other account calls, so "lang" comes from the caller. The
     * answer is UserData; a wrong login must come back as a non-2xx status.
     */
    public static void post(Context context, String email, String password, String language, AsyncHttpResponseHandler handler) {
        RequestParams mRequest = new RequestParams();
        mRequest.put("version", String.valueOf(2));
        mRequest.put("device", "2");
        mRequest.put("res", ClueListApplication.getInstance().getDensityClassByName());
        mRequest.put("lang", language);
        mRequest.put("email", email);
        mRequest.put("password", password);
        AsyncHttpClientWithAuth.newInstance(context).post("https://api.eventguide.example/api/userapp/login", mRequest, handler);
    }

}
