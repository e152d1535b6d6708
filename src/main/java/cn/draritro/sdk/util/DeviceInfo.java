/*
 * Reads identifiers, telephony, network and screen facts from system services, each getter working
 * on its own. Every string goes through clean, so callers get a trimmed value or a fixed fallback.
 * Calls that need a permission catch SecurityException, log it and fall back. getUtma is the only
 * method that writes state: a visitor id kept in the kkk_device preferences, which getStatisUtma
 * extends with the current time.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts for the requests and logs. None is null ("" or "unknown" when the device does not
 * tell, e.g. without the permission).
 */
public class DeviceInfo {
	private static final String PREFS_NAME = "kkk_device";
	private static final String KEY_UTMA = "utma";

	public static String getAndroidId(Context context) {
		return clean(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), "");
	}

	/** IMEI/MEID; the Android id, or "unknown", when not readable. */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			id = telephony(context).getDeviceId();
		} catch (SecurityException e) {
			// The exception is logged, not rethrown, so a missing permission ends in the fallback
			// below.
			LogUtil.log("getDeviceId: " + e.getMessage());
		}
		// Null and empty both fall back to the Android id; if that is empty too, the result is
		// "unknown".
		if (StringUtil.isEmpty(id)) {
			id = getAndroidId(context);
		}
		return clean(id, "unknown");
	}

	/** The SIM's phone number, "" when not readable. */
	public static String getMobile(Context context) {
		String number = null;
		try {
			number = telephony(context).getLine1Number();
		} catch (SecurityException e) {
			LogUtil.log("getMobile: " + e.getMessage());
		}
		return clean(number, "");
	}

	/** The connection type, e.g. "wifi" or "mobile". */
	public static String getNetName(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		try {
			info = manager.getActiveNetworkInfo();
		} catch (SecurityException e) {
			LogUtil.log("getNetName: " + e.getMessage());
		}
		if (info == null) {
			return "unknown";
		}
		// Lower-cased after clean, so a type name such as "WIFI" comes back as "wifi".
		return clean(info.getTypeName(), "unknown").toLowerCase();
	}

	/** The carrier's name, from the SIM or else the network. */
	public static String getOperatorName(Context context) {
		TelephonyManager telephony = telephony(context);
		String name = telephony.getSimOperatorName();
		if (StringUtil.isEmpty(name)) {
			name = telephony.getNetworkOperatorName();
		}
		return clean(name, "unknown");
	}

	/** Screen size in pixels, width x height, e.g. "480x800". */
	public static String getScreen(Context context) {
		// Width comes first and the display metrics follow the current orientation, so the same
		// device gives "800x480" in landscape.
		return getScreenWidth(context) + "x" + getScreenHeight(context);
	}

	/** "1" when external storage is mounted, else "0". */
	public static String getSdState(Context context) {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only gives "0".
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? "1" : "0";
	}

	/** The Wi-Fi MAC address (colon separated), "" when not readable. */
	public static String getMacAddress(Context context) {
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if (info != null) {
				mac = info.getMacAddress();
			}
		} catch (SecurityException e) {
			LogUtil.log("getMacAddress: " + e.getMessage());
		}
		return clean(mac, "");
	}

	/** The install's visitor id (getUtma) followed by "." and this visit's time in seconds. */
	public static String getStatisUtma(Context context) {
		// Appends the present second on every call, so two calls within the same second return the
		// same string.
		return getUtma(context) + "." + System.currentTimeMillis() / 1000;
	}

	/**
	 * The install's visitor id, made on first use and kept in preferences: random digits, "." and
	 * the first use's time in seconds.
	 */
	public static synchronized String getUtma(Context context) {
		// The method is static synchronized, so within this process two threads cannot both find
		// no id and store two different ones.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String utma = prefs.getString(KEY_UTMA, null);
		if (utma == null) {
			utma = RandomUtil.getRandom() + "." + System.currentTimeMillis() / 1000;
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString(KEY_UTMA, utma).commit();
		}
		return utma;
	}

	/** The device model, e.g. "Nexus_S". */
	public static String getDeviceModel() {
		return clean(Build.MODEL, "unknown");
	}

	/** The Android release, e.g. "4.0.4". */
	public static String getSysVersion() {
		return clean(Build.VERSION.RELEASE, "unknown");
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** fallback for null or empty; else trimmed. */
	private static String clean(String value, String fallback) {
		if (StringUtil.isEmpty(value)) {
			return fallback;
		}
		return value.trim();
	}
}
