// Stand-in for Google Play services' com.google.android.gms.location.LocationListener: receives
// the fused location updates (which the stand-in takes from the platform LocationManager).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
