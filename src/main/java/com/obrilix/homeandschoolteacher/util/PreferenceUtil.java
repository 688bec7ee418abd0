/*
 * Every method goes through one static SharedPreferences, the private file "preference". Each
 * write commits at once.
 */
package com.obrilix.homeandschoolteacher.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences; init(Context) must run before the first read or write.
 */
public class PreferenceUtil {
	/**
	 * Stays null until init runs, so any read or write before then throws a NullPointerException.
	 */
	private static SharedPreferences sp;

	public static void init(Context context) {
		// The application context is used so no activity is kept alive by the static field.
		sp = context.getApplicationContext().getSharedPreferences("preference", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void commitBoolean(String key, boolean value) {
		// commit() writes synchronously, so the calling thread waits until the value is stored.
		sp.edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static void commitString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void commitInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static void removeKey(String key) {
		sp.edit().remove(key).commit();
	}
}
