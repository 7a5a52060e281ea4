package com.melravik.client.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.melravik.client.AppTestCase;
import com.melravik.client.backend.model.UserData;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;

import org.junit.Before;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import standin.Api;

/** Account tests start as a guest of a fresh install: no preferences, no user data, no Facebook session. */
public abstract class AccountTestCase extends AppTestCase {

    protected Context app;

    @Before
    public void freshInstall() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PrefManager.getInstance(app).setBoolean("not_logged_in", true);
        System.clearProperty("facebook.account");
    }

    /** Logs in as the app does after LoginCommand, with the stand-in's answer; returns the token. */
    protected String loggedIn(String email, String password) {
        String json = call("POST", "/api/userapp/login", "email", email, "password", password);
        UserData data = new Gson().fromJson(json, UserData.class);
        DataContext.getInstance(app).setUserData(data);
        PrefManager.getInstance(app).setString("user_data", json);
        PrefManager.getInstance(app).logIn(data.getAccessToken(), false);
        return data.getAccessToken();
    }

    /** The stand-in's answer to a call made directly (not by the app). */
    protected String call(String method, String path, String... params) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) p.put(params[i], params[i + 1]);
        return backend.answer(new Api.Call(method, "api.eventguide.example", path, p, null)).text();
    }

    /** The message of the last error dialog, or "" when none was shown. */
    protected static String lastError() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    protected static void click(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
