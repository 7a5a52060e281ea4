// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: how often and
// after what distance location updates are wanted. FusedLocationProviderApi passes the fastest
// interval and the smallest displacement on to the platform LocationManager.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_LOW_POWER = 104;

    long interval = 60 * 60 * 1000;
    long fastestInterval = 10 * 60 * 1000;
    float smallestDisplacement;
    int priority = 102;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
