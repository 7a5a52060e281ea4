// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the reason a
// GoogleApiClient connection failed. The stand-in client never fails, so it carries nothing.
package com.google.android.gms.common;

public class ConnectionResult {

    ConnectionResult() {
    }
}
