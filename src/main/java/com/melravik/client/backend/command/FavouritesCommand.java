/*
 * Fetches the user's favourite venues and events from the v2 API, one page per call, chosen by an
 * offset. Each kind has two overloads: one hands the reply to the caller's handler, and the other
 * posts the body or a failure as an EventBus event, so subscribers must be registered before the
 * reply arrives. All four send "lang", and none of them passes the context to the client's get.
 */
package com.melravik.client.backend.command;

import android.app.Activity;
import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.utils.Event;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class FavouritesCommand {
    /**
     * An empty offset is not sent, which requests the first page. offset must not be null.
     */
    public static void getVenues(Context context, String offset, AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        if (!offset.equalsIgnoreCase("")) {
            mRequest.put("offset", offset);
        }
        // This get overload takes no context, so the request is not registered under a context for
        // later cancellation.
        AsyncHttpClientWithAuth.newInstance(context)
                .get("https://api.eventguide.example/app/v2/user/venues/favorite", mRequest, callback);
    }

    /**
     * Event counterpart of getVenues with the same offset rule; it takes an Activity rather than
     * any Context.
     */
    public static void getEvents(Activity context, String offset,
                                 AsyncHttpResponseHandler callback) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(context);
        if (!offset.equalsIgnoreCase("")) {
            mRequest.put("offset", offset);
        }
        AsyncHttpClientWithAuth.newInstance(context)
                .get("https://api.eventguide.example/app/v2/user/events/favorite", mRequest, callback);
    }


    /**
     * On success this variant posts MyVydaFavVenuesSuccess with the raw body; on failure it posts
     * MyVydaFavVenuesFail without the status or the error.
     */
    public static void getVenues(Context cntx, String offset) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(cntx);
        if (!offset.equalsIgnoreCase("")) {
            mRequest.put("offset", offset);
        }
        AsyncHttpClientWithAuth.newInstance(cntx).get("https://api.eventguide.example/app/v2/user/venues/favorite", mRequest, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                EventBus.getDefault().post(new Event.MyVydaFavVenuesSuccess(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                EventBus.getDefault().post(new Event.MyVydaFavVenuesFail());

            }
        });

    }

    /**
     * Event counterpart, posting MyVydaFavEventsSuccess or MyVydaFavEventsFail. The events do not
     * say which offset a reply belongs to, so the caller has to keep track of paging.
     */
    public static void getEvents(Activity cntx, String offset) {
        RequestParamsWithLang mRequest = new RequestParamsWithLang(cntx);
        if (!offset.equalsIgnoreCase("")) {
            mRequest.put("offset", offset);
        }
        AsyncHttpClientWithAuth.newInstance(cntx).get("https://api.eventguide.example/app/v2/user/events/favorite", mRequest, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                EventBus.getDefault().post(new Event.MyVydaFavEventsSuccess(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                EventBus.getDefault().post(new Event.MyVydaFavEventsFail());

            }
        });
    }

}
