// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the location
// API a GoogleApiClient is built with, and the fused location provider working on it.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
