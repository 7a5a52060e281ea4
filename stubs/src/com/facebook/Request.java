// Stand-in for the Facebook Android SDK 3.x class com.facebook.Request: a Graph API request. Nothing
// goes over the network: /me answers with the stand-in account's profile that Session read, and any
// other request made with an open session succeeds. Answers arrive later on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Request {

    private static String lastGraphPath;

    private final Session session;
    private final String graphPath;
    private final Callback callback;
    private GraphUserCallback userCallback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        Request request = new Request(session, "me", null, HttpMethod.GET, null);
        request.userCallback = callback;
        return request;
    }

    /** Test hook: the Graph path of the request executed last (e.g. "me", "/123/attending"), or null. */
    public static String getLastGraphPath() {
        return lastGraphPath;
    }

    public void executeAsync() {
        lastGraphPath = graphPath;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean open = session != null && session.isOpened();
                if (userCallback != null) {
                    userCallback.onCompleted(open ? user(session) : null, new Response());
                } else if (callback != null) {
                    callback.onCompleted(new Response());
                }
            }
        });
    }

    /** The account's fields, without email or birthday when the account declined those permissions. */
    private static GraphUser user(Session session) {
        final Map<String, Object> fields = new HashMap<String, Object>();
        JSONObject account = session.account;
        for (Iterator<String> keys = account.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("declined_permissions")) {
                fields.put(key, account.opt(key));
            }
        }
        if (session.getDeclinedPermissions().contains("email")) {
            fields.remove("email");
        }
        if (session.getDeclinedPermissions().contains("user_birthday")) {
            fields.remove("birthday");
        }
        return new GraphUser() {
            public String getId() {
                return text(fields.get("id"));
            }

            public String getFirstName() {
                return text(fields.get("first_name"));
            }

            public String getLastName() {
                return text(fields.get("last_name"));
            }

            public String getBirthday() {
                return text(fields.get("birthday"));
            }

            public Map<String, Object> asMap() {
                return Collections.unmodifiableMap(fields);
            }
        };
    }

    private static String text(Object value) {
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
