// Stand-in for the Facebook Android SDK 3.x class com.facebook.Response: the answer handed to a
// Request's callback. The app reads nothing from it.
package com.facebook;

public class Response {

    Response() {
    }
}
