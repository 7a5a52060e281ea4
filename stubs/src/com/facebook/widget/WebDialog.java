// Stand-in for the Facebook Android SDK 3.x class com.facebook.widget.WebDialog (the app-requests
// web dialog). Nothing is shown: show() answers the listener at once as if the user sent the
// request, with a Bundle whose "request" is a new request id.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    private static int requestCount;

    private final OnCompleteListener listener;

    private WebDialog(OnCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public void show() {
        if (listener != null) {
            Bundle values = new Bundle();
            values.putString("request", "fb-request-" + (++requestCount));
            listener.onComplete(values, null);
        }
    }

    public static class RequestsDialogBuilder {
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
        }

        public RequestsDialogBuilder setTheme(int theme) {
            return this;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(listener);
        }
    }
}
