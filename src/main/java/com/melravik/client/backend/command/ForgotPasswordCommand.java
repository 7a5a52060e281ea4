package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ForgotPasswordCommand {

    /**
     * Asks the server to mail a new password to email. The answer is a GeneralResult whose
     * "message" is shown to the user.
     */
    public static void post(Context context, String email, String language, AsyncHttpResponseHandler handler) {
        RequestParams mRequest = new RequestParams();
        mRequest.put("email", email);
        mRequest.put("lang", language);
        mRequest.put("version", String.valueOf(2));
        mRequest.put("device", "2");
        AsyncHttpClientWithAuth.newInstance(context).post("https://api.eventguide.example/api/userapp/lostpassword", mRequest, handler);
    }

}
