/*
 * Callback that receives a new date, passed as a String.
 */
package com.melravik.client.interfaces;

public interface OnDateChangedListener {
	public void onNewDate(String date);
}
