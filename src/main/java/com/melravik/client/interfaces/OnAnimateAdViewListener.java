/*
 * Callback that starts an animation, given a boolean hide flag.
 */
package com.melravik.client.interfaces;

public interface OnAnimateAdViewListener {
	public void onStartAnimation(boolean hide);
}
