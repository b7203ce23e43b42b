/*
 * Stores and reads single values in the private share_data preferences file, choosing the typed
 * accessor from the runtime type of the value or default.
 */
package com.lorsalin.fishfinder.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，按默认值的类型读取
 */
public class SPUtil {

	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type, including Integer and null, is stored as its string form, so it must
			// be read back with a String default.
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously, so a get that follows sees the value.
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		// Reached for every default that is neither Boolean nor Long.
		return sp.getString(key, (String) defaultValue);
	}
}
