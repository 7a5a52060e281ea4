// Stand-in for the Facebook Android SDK 3.x class com.facebook.FacebookException:
// the unchecked error the SDK reports to callbacks and throws from dialogs.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
