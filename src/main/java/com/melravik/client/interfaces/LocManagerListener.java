/*
 * Callback that receives each new Location with a boolean gps flag.
 */
package com.melravik.client.interfaces;

import android.location.Location;

public interface LocManagerListener {
	void onNewLocation(Location loc, boolean gps);
}
