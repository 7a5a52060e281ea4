// Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookOperationCanceledException:
// the error a dialog reports when the user cancels it.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
