/*
 * Wraps one private SharedPreferences file named after the package in a process-wide singleton,
 * with typed getters that each take a default and setters that commit at once. The reader and
 * editor are static and are created on the first getInstance, so every later caller shares them
 * whatever context it passes. logIn, logOut and isNotLoggedIn keep the login keys accesstoken,
 * logged_fb, not_logged_in, user_data and interests in step.
 */
package com.melravik.client.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefManager {
	protected PrefManager() {
		
	}

	private static PrefManager			instance	= null;
	/**
	 * Shared by all callers; each setter reuses the one editor and commits after its single
	 * change.
	 */
	protected static SharedPreferences	cfgReader;
	protected static SharedPreferences.Editor	cfgWriter;

	/**
	 * Synchronized so only one instance and one reader are made; the context only counts on the
	 * first call.
	 */
	public static synchronized PrefManager getInstance(Context context) {
		if (instance == null) {
			instance = new PrefManager();
		}
		if (cfgReader == null) {
			cfgReader = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			cfgWriter = cfgReader.edit();
		}
		return instance;
	}

	public static boolean isNull() {
		return instance == null;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return cfgReader.getBoolean(key, defaultValue);
	}

	/**
	 * The single-argument getters default to false, -1, 0, null and -1 for boolean, int, long,
	 * String and float.
	 */
	public boolean getBoolean(String key) {
		return cfgReader.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean b) {
		cfgWriter.putBoolean(key, b);
		cfgWriter.commit();
	}

	public int getInt(String key, int defaultValue) {
		return cfgReader.getInt(key, defaultValue);
	}

	public int getInt(String key) {
		return cfgReader.getInt(key, -1);
	}

	public void setInt(String key, int num) {
		cfgWriter.putInt(key, num);
		cfgWriter.commit();
	}

	public long getLong(String key, long defaultValue) {
		return cfgReader.getLong(key, defaultValue);
	}

	public long getLong(String key) {
		return cfgReader.getLong(key, 0);
	}

	public void setLong(String key, long num) {
		cfgWriter.putLong(key, num);
		cfgWriter.commit();
	}

	public String getString(String key, String defaultValue) {
		return cfgReader.getString(key, defaultValue);
	}

	public String getString(String key) {
		return cfgReader.getString(key, null);
	}

	/**
	 * A null value removes the key, which logOut relies on to clear the token and the user data.
	 */
	public void setString(String key, String value) {
		cfgWriter.putString(key, value);
		cfgWriter.commit();
	}

	public float getFloat(String key, float defaultValue) {
		return cfgReader.getFloat(key, defaultValue);
	}

	public float getFloat(String key) {
		return cfgReader.getFloat(key, -1);
	}

	public void setFloat(String key, float value) {
		cfgWriter.putFloat(key, value);
		cfgWriter.commit();
	}
	
	public Set<String> getStringSet(String key) {
		return cfgReader.getStringSet(key, null);
	}
	
	public void setStringSet(String key, Set<String> value) {
		cfgWriter.putStringSet(key, value);
		cfgWriter.commit();
	}

	public void remove(String key) {
		cfgWriter.remove(key);
		cfgWriter.commit();
	}

	/**
	 * Writes three keys, each with its own commit: the token, whether the login was through
	 * Facebook, and not_logged_in set to false.
	 */
	public void logIn(String token, boolean isFB) {
		this.setString("accesstoken", token);
		this.setBoolean("logged_fb", isFB);
		this.setBoolean("not_logged_in", false);
	}

	/**
	 * Returns true when the key was never written: a fresh install is a guest until logIn.
	 */
	public boolean isNotLoggedIn() {
		return this.getBoolean("not_logged_in", true);
	}

	public boolean isLoggedInWithFB() {
		return this.getBoolean("logged_fb");
	}

	/**
	 * Resets interests to false, so after the next login startTutorialIfNeeded sends the user to
	 * the interests screen again.
	 */
	public void logOut() {
		this.setString("accesstoken", null);
		this.setString("user_data", null);
		this.setBoolean("interests", false);
		this.setBoolean("not_logged_in", true);
	}

}
