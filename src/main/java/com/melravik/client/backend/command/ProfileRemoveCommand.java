/*
 * Builds a form request asking the backend to remove the user's profile picture, posts it
 * asynchronously and passes the outcome to the caller's handler.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.ClueListApplication;
import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ProfileRemoveCommand {

    /**
     * Removes the profile picture that ProfileUpload stored. The answer is ignored by the caller.
     */
    public static void post(Context context, String accessToken, String language, AsyncHttpResponseHandler handler) {
        RequestParams mRequest = new RequestParams();
        mRequest.put("accesstoken", accessToken);
        mRequest.put("lang", language);
        // The version goes out as the text "2", built from an int, in the same form as the literal
        // device value below.
        mRequest.put("version", String.valueOf(2));
        mRequest.put("device", "2");
        mRequest.put("res", ClueListApplication.getInstance().getDensityClassByName());
        // A new AsyncHttpClientWithAuth is made on every call, unlike the plain client that
        // PickCityCommand uses.
        AsyncHttpClientWithAuth.newInstance(context).post("https://api.eventguide.example/api/userapp/mycluelist/removepicture", mRequest, handler);
    }

}
