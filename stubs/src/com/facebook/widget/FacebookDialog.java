// Stand-in for the Facebook Android SDK 3.x class com.facebook.widget.FacebookDialog (the native
// share dialog). There is no Facebook app: present() records the link share, which a test reads
// through getLastShare(), and finishes at once.
package com.facebook.widget;

import android.app.Activity;
import android.os.Bundle;

public class FacebookDialog {

    private static Bundle lastShare;

    private final Bundle share;

    private FacebookDialog(Bundle share) {
        this.share = share;
    }

    /** Test hook: the last presented share with the keys "name", "link", "caption", "description"; null if none. */
    public static Bundle getLastShare() {
        return lastShare;
    }

    public PendingCall present() {
        lastShare = new Bundle(share);
        return new PendingCall();
    }

    /** The dialog call the app hands to UiLifecycleHelper. */
    public static class PendingCall {
        PendingCall() {
        }
    }

    public static class ShareDialogBuilder {
        private final Bundle share = new Bundle();

        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setName(String name) {
            share.putString("name", name);
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            share.putString("link", link);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            share.putString("caption", caption);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            share.putString("description", description);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(share);
        }
    }
}
