/*
 * Builds the HTTP client that every backend command uses, with auth and time-zone headers read
 * from the stored preferences when it is constructed. newInstance creates a fresh client on each
 * call, so a token saved after login is picked up by the next request, and the static field only
 * points at the most recent client.
 */
package com.melravik.client.backend;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.melravik.client.R;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.loopj.android.http.AsyncHttpClient;

public class AsyncHttpClientWithAuth extends AsyncHttpClient {

    private static AsyncHttpClientWithAuth instance;


    /**
     * The stored access token picks the header: when it is empty or missing, only the identifier
     * is sent; otherwise the token is appended after it.
     */
    private AsyncHttpClientWithAuth(Context context) {
        // The token is only sent once the user is logged in
        if (!PrefManager.getInstance(context).getString("accesstoken", "")
                .equalsIgnoreCase("")) {
            addHeader("X-Authorization", "XWS1 Identifier=YOUR_CLIENT_IDENTIFIER, Token=" +
                    PrefManager.getInstance(context).getString("accesstoken"));
        } else {
            addHeader("X-Authorization", "XWS1 Identifier=YOUR_CLIENT_IDENTIFIER");
        }
        // NO_WRAP keeps the Base64 text on one line, because a header value cannot contain a line
        // break.
        addHeader("Authorization",
                "Basic " + Base64.encodeToString(("YOUR_API_USER:YOUR_API_PASSWORD").getBytes(), Base64.NO_WRAP));
        addHeader("Time-Zone", PrefManager.getInstance(context).getString("time_zone"));
    }

    public static AsyncHttpClientWithAuth newInstance(Context cntx) {
        instance = new AsyncHttpClientWithAuth(cntx);
        // The timeout is given in milliseconds, so 30000 is 30 seconds.
        instance.setTimeout(30000);
        // Being offline only shows a popup, and only for an Activity context; the client is still
        // returned and the caller's request still goes out.
        if (!Functions.checkForInternetConnection(cntx)) {
            if (cntx instanceof Activity) {
                PopupManager.showError(cntx, cntx.getString(R.string.message_server_or_network_error), 0);
            }

        }
        return instance;
    }

}
