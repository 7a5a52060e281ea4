// Stand-in for the Facebook Android SDK 3.x class com.facebook.UiLifecycleHelper, which routes
// activity results of Facebook dialogs back to the app. The stand-in dialogs finish at once, so
// there is nothing to route and it keeps nothing.
package com.facebook;

import android.app.Activity;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
    }
}
