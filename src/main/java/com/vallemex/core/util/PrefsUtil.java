/*
 * Wraps one private SharedPreferences file, named by Constants.PREFERENCES_NAME, for storing,
 * reading and removing string values. Each overload takes either a Context or a SharedPreferences
 * it already has. Writes use commit, so they happen at once and return whether the write
 * succeeded. Empty or null keys, and for add also empty values, are turned away before the file is
 * touched.
 */
package com.vallemex.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.vallemex.core.Constants;

public class PrefsUtil {
	public static SharedPreferences getSharedPreference(Context context) {
		return context.getSharedPreferences(
				Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}




	public static boolean add(Context context, String key, String value) {
		boolean result = false;
		// Empty values are refused, so an empty string can never be stored; use remove to clear a
		// key.
		if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
			return false;
		}

		SharedPreferences prefs = getSharedPreference(context);
		if (prefs == null)
			return false;

		Editor pe = prefs.edit().putString(key, value);
		result = pe.commit();

		return result;
	}

	public static boolean add(SharedPreferences prefs, String key, String value) {
		boolean result = false;
		if (prefs == null || StringUtil.isEmpty(key)
				|| StringUtil.isEmpty(value)) {
			return false;
		}

		Editor pe = prefs.edit().putString(key, value);
		result = pe.commit();

		return result;
	}

	public static String get(SharedPreferences prefs, String key) {
		String result = null;
		if (prefs == null || StringUtil.isEmpty(key)) {
			return "";
		}

		// A missing key gives "", so a stored value and an absent key can be told apart only when
		// the stored value is not empty.
		result = prefs.getString(key, "");
		return result;
	}

	public static String get(Context context, String key) {
		String value = "";
		if (context == null || StringUtil.isEmpty(key)) {
			return value;
		}

		SharedPreferences prefs = PrefsUtil.getSharedPreference(context);
		if (prefs != null) {
			value = prefs.getString(key, "");
		}

		return value;
	}

	public static String get(Context context, String key, String defaultValue) {
		String value = "";
		// When the context is null or the key is empty this returns "" rather than defaultValue;
		// the default applies only to a key that is missing.
		if (context == null || StringUtil.isEmpty(key)) {
			return value;
		}

		SharedPreferences prefs = PrefsUtil.getSharedPreference(context);
		if (prefs != null) {
			value = prefs.getString(key, defaultValue);
		}

		return value;
	}
	

	public static boolean remove(SharedPreferences prefs, String key) {
		boolean result = false;
		if (prefs == null || StringUtil.isEmpty(key)) {
			return false;
		}

		result = prefs.edit().remove(key).commit();
		return result;
	}

	public static boolean remove(Context context, String key) {
		boolean result = false;
		if (context == null || StringUtil.isEmpty(key))
			return result;

		SharedPreferences prefs = getSharedPreference(context);
		if (prefs != null) {
			Editor pe = getSharedPreference(context).edit();
			pe.remove(key);
			result = pe.commit();
		}

		return result;
	}
}
