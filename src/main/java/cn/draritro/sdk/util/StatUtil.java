/*
 * Keeps per-event counters in a private SharedPreferences file. onEvent adds one, getStatData
 * returns every counter as a JSON object keyed by the bare event name, and clear empties the file.
 * onEvent and clear synchronize on the class so an increment cannot interleave with a clear, while
 * getStatData reads without that lock.
 */
package cn.draritro.sdk.util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts of UI events, kept in a preferences file of their own until ApiClient.sendLogAction
 * sends them. Each event counts under the key event + "times".
 */
public class StatUtil {
	private static final String PREFS_NAME = "kkk_stat";
	private static final String SUFFIX = "times";

	public static synchronized void onEvent(Context context, String event) {
		SharedPreferences prefs = getPrefs(context);
		String key = event + SUFFIX;
		// The read and the write run under the class lock, and commit writes synchronously; after
		// two earlier events, a third "登陆" event stores 3 under "登陆times".
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}

	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** All counts, e.g. {"登陆":2,"10元点击":1}. */
	public static JSONObject getStatData(Context context) {
		JSONObject data = new JSONObject();
		for (Map.Entry<String, ?> entry : getPrefs(context).getAll().entrySet()) {
			String key = entry.getKey();
			// Entries without the suffix, or with non-Integer values, are skipped, so other keys
			// in the file never reach the JSON.
			if (key.endsWith(SUFFIX) && entry.getValue() instanceof Integer) {
				try {
					// Dropping the five-character suffix turns "登陆times" back into "登陆".
					data.put(key.substring(0, key.length() - SUFFIX.length()), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/** Forgets all counts (after they were sent). */
	public static synchronized void clear(Context context) {
		getPrefs(context).edit().clear().commit();
	}
}
