package com.melravik.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This is the class where Shared Preference Access is done
 *
 */
public class PrefsHelper {
    /**
     * Method to store value in shared preferences
     *
     * @param cntx  Context of the activity
     * @param key   Key of the preference
     * @param value Value of the key to be stored
     */
    public static void putValue(Context cntx, String key, String value) {
        // Every helper here uses the same private preferences file, named after the package.
        SharedPreferences prefs = cntx.getSharedPreferences(
                cntx.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this sees the new value.
        edit.apply();
    }

    /**
     * Method to retrieve the value corresponding to a key for a shared
     * preference
     *
     * @param cntx Context of the activity
     * @param key  Key of the preference whose value is to be returned
     * @return Value of the key to be returned
     */
    public static String getValue(Context cntx, String key) {
        SharedPreferences prefs = cntx.getSharedPreferences(
                cntx.getPackageName(), Context.MODE_PRIVATE);
        // A missing key yields "".
        return prefs.getString(key, "");
    }

    public static boolean getBooleanValue(Context cntx, String key) {
        SharedPreferences prefs = cntx.getSharedPreferences(
                cntx.getPackageName(), Context.MODE_PRIVATE);
        // A missing key yields true, not false.
        return prefs.getBoolean(key, true);
    }

    public static void putBooleanValue(Context cntx, String key, boolean value) {
        SharedPreferences prefs = cntx.getSharedPreferences(
                cntx.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Method to retrieve the value corresponding to a key for a shared
     * preference and to check if we should show interstitial ad.
     *
     * @param key  Key of the preference whose value is to be returned
     * @param cntx Context of the activity
     * @return True if we need to show Interstitial ad
     */
    public static boolean shouldShowInterstitial(String key, Context cntx) {
        SharedPreferences prefs = cntx.getSharedPreferences(
                cntx.getPackageName(), Context.MODE_PRIVATE);
        // Cycle: a stored 0 returns true and stores 1. Values 1 to 9 return false and add one. A
        // stored 10 returns true and goes back to 1. So calls 1, 11, 21 and so on return true.
        int counter = prefs.getInt(key, 0);
        if (counter == 0 || counter == 10) {
            if (counter == 10) {
                // Clear then increment leaves 1. The increment depends on apply having already
                // updated the in-memory value to 0.
                clearInterstitialCounter(key, cntx);
                incrementInterstitialCounter(key, cntx);
            } else {
                if (counter == 0) {
                    incrementInterstitialCounter(key, cntx);
                }
            }
            return true;
        } else {
            // Increment counter
            incrementInterstitialCounter(key, cntx);
            return false;
        }

    }

    /**
     * Method to clear preference value for the Interstitial counter.
     *
     * @param key  Key of the preference whose value is to be returned
     * @param cntx Context of the activity
     */
    private static void clearInterstitialCounter(String key, Context cntx) {
        SharedPreferences prefs = cntx.getSharedPreferences(
                cntx.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, 0);
        edit.apply();
    }

    /**
     * Method to increment preference value for the Interstitial counter.
     *
     * @param key  Key of the preference whose value is to be returned
     * @param cntx Context of the activity
     */
    private static void incrementInterstitialCounter(String key, Context cntx) {
        SharedPreferences prefs = cntx.getSharedPreferences(
                cntx.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // A missing key counts from 0, so the first increment stores 1.
        edit.putInt(key, prefs.getInt(key, 0) + 1);
        edit.apply();
    }

}
