// Stand-in for the Facebook Android SDK 3.x class com.facebook.Session: the Facebook login session.
// There is no Facebook app or login screen. Opening a session succeeds for one stand-in account whose
// profile (id, first_name, last_name, birthday MM/dd/yyyy, email, gender, and the permissions it
// declines as "declined_permissions") is read from a JSON file: the path in the system property
// "facebook.account", else stubs/facebook-account.json under the working directory. As in the SDK the
// active session is static, and callbacks arrive later on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private final List<String> granted = new ArrayList<String>();
    private final List<String> declined = new ArrayList<String>();
    private StatusCallback callback;
    /** The account's profile as read when the session opened. */
    JSONObject account;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Logs the stand-in account in with the given read permissions and makes the session active.
     * Without login UI only an already open active session is returned (else null).
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
            StatusCallback callback) {
        if (!allowLoginUI) {
            Session open = openActiveSessionFromCache(activity);
            if (open != null) {
                open.callback = callback;
                open.post(callback, SessionState.OPENED, null);
            }
            return open;
        }
        Session session = new Session();
        session.callback = callback;
        activeSession = session;
        try {
            session.account = readAccount();
        } catch (Exception e) {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
            session.post(callback, session.state, new FacebookException("Facebook login failed: " + e.getMessage()));
            return session;
        }
        session.accessToken = "fb-token-" + session.account.optString("id");
        session.grant(permissions);
        session.state = SessionState.OPENED;
        session.post(callback, session.state, null);
        return session;
    }

    /** The open active session, or null when none is open. */
    public static Session openActiveSessionFromCache(Context context) {
        return activeSession != null && activeSession.isOpened() ? activeSession : null;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getDeclinedPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(declined));
    }

    public boolean isPermissionGranted(String permission) {
        return granted.contains(permission);
    }

    /** Grants what the account does not decline and reports OPENED_TOKEN_UPDATED to the request's callback. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("Session: new permissions were requested for a session that is not open");
        }
        grant(request.permissions);
        state = SessionState.OPENED_TOKEN_UPDATED;
        post(request.callback, state, null);
    }

    /** Closes the session, forgets its token and clears the active session. */
    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        accessToken = null;
        granted.clear();
        declined.clear();
        if (activeSession == this) {
            activeSession = null;
        }
        post(callback, state, null);
    }

    /** No login activity is ever started, so there is no result to take. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void grant(List<String> permissions) {
        JSONArray refused = account.optJSONArray("declined_permissions");
        for (String p : permissions) {
            boolean refusedByAccount = false;
            for (int i = 0; refused != null && i < refused.length(); i++) {
                refusedByAccount |= p.equals(refused.optString(i));
            }
            List<String> target = refusedByAccount ? declined : granted;
            if (!target.contains(p)) {
                target.add(p);
            }
        }
    }

    private void post(final StatusCallback cb, final SessionState s, final Exception e) {
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.call(Session.this, s, e);
            }
        });
    }

    static JSONObject readAccount() throws Exception {
        String path = System.getProperty("facebook.account");
        File file = new File(path != null ? path : "stubs/facebook-account.json");
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }
}
