package com.melravik.client.interfaces;

/**
 * Container Activity must implement what to do on notification
 *
 */

public interface NotifyListFromDetailsListener {
	/**
	 * Takes no arguments; the implementing container decides what to refresh.
	 */
	void onNotify();
}
