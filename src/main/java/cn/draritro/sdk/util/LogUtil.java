/*
 * Logs only while the static enabled switch is on: log writes under the fixed tag that InitTest
 * reads back, and d writes under the caller's tag.
 */
package cn.draritro.sdk.util;

import android.util.Log;

/**
 * Debug logging, printed only while enabled (SdkManager.setDebuggable).
 */
public class LogUtil {
	private static final String TAG = "kkk";

	public static boolean enabled = false;

	public static void log(String message) {
		if (enabled) {
			// String.valueOf turns a null message into the text "null", so Log.d never receives
			// null.
			Log.d(TAG, String.valueOf(message));
		}
	}

	public static void d(String tag, String message) {
		if (enabled) {
			Log.d(tag, String.valueOf(message));
		}
	}
}
