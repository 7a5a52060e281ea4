/*
 * Sends a user's RSVP for an event and lists the people who answered, both through the v2 events
 * API.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.data.PrefManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class EventRsvpCommand {

    public static void post(Context context, String eventId, boolean isRsvpYes, AsyncHttpResponseHandler callback) {
        String url;
        // isRsvpYes picks the endpoint, "rsvp-yes" or "rsvp-no" after the event id; the POST
        // carries no parameters, not even "lang".
        if (isRsvpYes) {
            url = "https://api.eventguide.example/app/v2/events/" + eventId + "/rsvp-yes";
        } else {
            url = "https://api.eventguide.example/app/v2/events/" + eventId + "/rsvp-no";
        }
        AsyncHttpClientWithAuth.newInstance(context).post(url, callback);
    }

    public static void get(Context cntx, String event_code, String limit, String offset, boolean display_mixed, boolean isRsvpYes, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(cntx);

        if (limit != null)
            mRequest.put("limit", limit);

        if (offset != null)
            mRequest.put("offset", offset);

        // Logged-in users can filter attendees by friendship
        if (!PrefManager.getInstance(cntx).getString("accesstoken", "")
                .equalsIgnoreCase("") && !display_mixed) {
            if (isRsvpYes)
                mRequest.put("q", "friend:any");
            else
                mRequest.put("q", "friend:none");
        }
        AsyncHttpClient client = AsyncHttpClientWithAuth.newInstance(cntx);
        // The header is added to this fresh client only, so it affects just this request.
        client.addHeader("Api-Version", "2015-09-30");
        client.get(cntx, "https://api.eventguide.example/app/v2/events/" + event_code + "/rsvp-yes", mRequest, callback);
    }
}
