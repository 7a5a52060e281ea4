package com.melravik.client.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.melravik.client.interfaces.LocManagerListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Class LocManager provides functionality to take GPS coordinates dynamically
 */
public class LocManager implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * This object holds the instance of GoogleApiClient
	 */
	private static GoogleApiClient googleApiClient = null;

	/**
	 * This object holds an instance of last known reading of cuurent location
	 */
	private static Location lastLocation = null;

	/**
	 * This object is used to control various parameters of location update
	 */
	private static LocationRequest locationRequest = null;

	/**
	 * The LocManager of the screen started last, which the shared client's connection is handed to
	 */
	private static LocManager current = null;

	private LocManagerListener callback = null;

	/**
	 * Class constructor; sets up the shared location client and request
	 * 
	 * @param cntx
	 *            Context used to build the location client
	 * @param callback
	 *            Listener notified of the location found on connection
	 */
	public LocManager(Context cntx, LocManagerListener callback) {
		// The client is static and built only once, so the callbacks it holds belong to the first
		// LocManager created. It hands onConnected on to the current one.
		if (googleApiClient == null) {
			current = null;
			googleApiClient = new GoogleApiClient.Builder(cntx)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();
		}
		// The request is also shared and set up once: 15*60*1000 = 900000 ms (15 min) interval,
		// 7.5*60*1000 = 450000 ms (7.5 min) fastest interval, and no update until the device has
		// moved 2000 m.
		if (locationRequest == null) {
			locationRequest = new LocationRequest();
			locationRequest.setInterval(15 * 60 * 1000);
			locationRequest.setFastestInterval((long) (7.5 * 60 * 1000));
			locationRequest.setSmallestDisplacement(2000);
			locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
		}
		this.callback = callback;
	}

	/**
	 * Returns last known location object
	 * 
	 * @return
	 */
	public static Location getLastKnowLocation() {
		// Null until a connection has delivered a cached fix or an update has arrived.
		return lastLocation;
	}

	/**
	 * Builds two throwaway Location objects so that Location.distanceTo gives the distance in
	 * meters. The provider names are only labels.
	 */
	public static float getDistanceInMeter(double myLat, double myLon,
			double lat, double lon) {
		Location myloc = new Location("myloc");
		myloc.setLatitude(myLat);
		myloc.setLongitude(myLon);
		Location dest = new Location("dest");
		dest.setLatitude(lat);
		dest.setLongitude(lon);
		return myloc.distanceTo(dest);
	}

	/**
	 * Returns GoogleApicClient object
	 * 
	 * @return
	 */
	public GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	/**
	 * Called when the screen starts. The screen started last owns the shared client; if it is
	 * connected already, the screen's onResume starts its updates.
	 */
	public void connect() {
		current = this;
		googleApiClient.connect();
	}

	/**
	 * Called when the screen stops. Android stops the old screen after starting the new one, so
	 * only the screen started last disconnects the client.
	 */
	public void disconnect() {
		if (current == this) {
			current = null;
			googleApiClient.disconnect();
		}
	}

	/**
	 * Starts location updates if the client is connected
	 */
	public void startLocationUpdates() {
		// If the client is not connected, this does nothing and does not retry. onConnected calls
		// it again once a connection exists.
		if (googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.requestLocationUpdates(
					googleApiClient, locationRequest, this);
		}
	}

	/**
	 * Method to stop location update
	 */
	public void stopLocationUpdates() {
		if (googleApiClient.isConnected())
			LocationServices.FusedLocationApi.removeLocationUpdates(
					googleApiClient, this);
	}

	@Override
	public void onConnected(Bundle bndle) {
		if (current != null && current != this) {
			current.onConnected(bndle);
			return;
		}
		// getLastLocation can return null when no fix is cached. The listener is told only about a
		// non-null location.
		lastLocation = LocationServices.FusedLocationApi
				.getLastLocation(googleApiClient);
		if (callback != null && lastLocation != null)
			callback.onNewLocation(lastLocation, true);
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult cr) {
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (lastLocation != null) {
		}
		if (loc != null) {
			if (lastLocation != null)
				if (getDistanceInMeter(lastLocation.getLatitude(),
						lastLocation.getLongitude(), loc.getLatitude(),
						loc.getLongitude()) < 2000)
					;
				else if (callback != null)
					callback.onNewLocation(loc, false);
			// Null updates are ignored, and any non-null fix replaces the stored location.
			lastLocation = loc;
		}
	}
}
