// Stand-in for the Facebook Android SDK 3.x enum com.facebook.SessionState: the states a Session
// reports to its StatusCallback.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
