package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.utils.Event;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * The signed-in user's own events, with a callback variant and an EventBus variant.
 */
public class MyEventsCommand {

    /**
     * An empty offset leaves the parameter out, which requests the first page. offset must not be
     * null.
     */
    public static void get(Context context, String offset, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        if (!offset.equalsIgnoreCase("")) {
            mRequest.put("offset", offset);
        }
        AsyncHttpClientWithAuth.newInstance(context).get(context, "https://api.eventguide.example/app/v2/user/events", mRequest, callback);
    }

    /**
     * Posts MyVydaEventsSuccess with the raw body, or MyVydaEventsFail with no details.
     */
    public static void get(Context context, String offset) {
        get(context, offset, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                EventBus.getDefault().post(new Event.MyVydaEventsSuccess(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                EventBus.getDefault().post(new Event.MyVydaEventsFail());
            }
        });
    }

}
