/*
 * Sends a feedback form (email, name, message) through the authenticated client; the caller's
 * handler receives the result.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class FeedbackCommand {

    /**
     * Sends a support message or a report. On failure the callers read a top-level "message".
     */
    public static void post(Context context, String email, String name, String message, AsyncHttpResponseHandler callback) {
        // The language-aware params are used, unlike the account calls that build plain
        // RequestParams.
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        mRequest.put("email", email);
        mRequest.put("name", name);
        mRequest.put("message", message);
        AsyncHttpClientWithAuth.newInstance(context).post("https://api.eventguide.example/app/v2/feedback", mRequest, callback);
    }

}
