/*
 * Writes debug messages to Logcat under the shared pelrovex tag.
 */
package com.pelrovex.mobile.util;

import android.util.Log;

public class LogUtil {

	public static final String TAG = "pelrovex";

	public static void log(String message) {
		Log.d(TAG, message);
	}
}
