/*
 * Keeps the device's saved accounts as one JSON array string in private SharedPreferences.
 * saveUser rewrites the whole array with the new account at index 0, which makes getCurrentUser
 * just read index 0 and getAllUsers return storage order. All public methods are synchronized on
 * the one shared instance, so a read and a rewrite never interleave within the process.
 */
package cn.draritro.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.draritro.sdk.entry.LoginInfo;

/**
 * The accounts saved on this device, kept in one SharedPreferences file as a JSON array, the most
 * recently saved first. The current user is the one saved last.
 */
public class LocalStore {
	private static final String PREFS_NAME = "kkk_accounts";
	private static final String KEY_USERS = "users";

	private static LocalStore instance;

	/**
	 * Opened from the application context, so the singleton holds no activity.
	 */
	private final SharedPreferences prefs;

	private LocalStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * The context of the first call is the one used; later callers get the same instance whatever
	 * context they pass.
	 */
	public static synchronized LocalStore getInstance(Context context) {
		if (instance == null) {
			instance = new LocalStore(context);
		}
		return instance;
	}

	/**
	 * Saves the account in front of the others; an account of the same userName is replaced.
	 *
	 * @return whether the file was written
	 */
	public synchronized boolean saveUser(LoginInfo info) {
		try {
			// If the stored string is not a JSON array this throws, and saveUser returns false
			// without writing.
			JSONArray users = readUsers();
			JSONArray saved = new JSONArray();
			saved.put(toJson(info));
			// Copies every other stored account after the new one, dropping one with the same
			// userName. Example: stored [B, A], saving A gives [A, B]. TextUtils.equals treats two
			// nulls as equal, so an account without userName replaces an earlier one without it.
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				if (!TextUtils.equals(info.userName, user.optString("userName", null))) {
					saved.put(user);
				}
			}
			// commit writes synchronously and reports success, which is the value saveUser
			// returns.
			return prefs.edit().putString(KEY_USERS, saved.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @return the account saved last, or null when none is saved
	 */
	public synchronized LoginInfo getCurrentUser() {
		try {
			JSONArray users = readUsers();
			if (users.length() == 0) {
				return null;
			}
			// Index 0 is the account saved last, because saveUser always puts it first.
			return fromJson(users.getJSONObject(0));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return all saved accounts, the most recently saved first; empty when none is saved
	 */
	public synchronized LoginInfo[] getAllUsers() {
		try {
			JSONArray users = readUsers();
			LoginInfo[] infos = new LoginInfo[users.length()];
			for (int i = 0; i < infos.length; i++) {
				// A stored item that is not an object throws here, and the whole call then returns
				// an empty array.
				infos[i] = fromJson(users.getJSONObject(i));
			}
			return infos;
		} catch (JSONException e) {
			e.printStackTrace();
			return new LoginInfo[0];
		}
	}

	private JSONArray readUsers() throws JSONException {
		// "[]" when nothing was ever saved, so an empty store reads as zero accounts rather than
		// failing.
		return new JSONArray(prefs.getString(KEY_USERS, "[]"));
	}

	/**
	 * org.json's put with a null value removes the key, so null fields are left out of the stored
	 * object.
	 */
	private static JSONObject toJson(LoginInfo info) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("userName", info.userName);
		json.put("uid", info.uid);
		json.put("password", info.password);
		json.put("phone", info.phone);
		json.put("token", info.token);
		json.put("extraInfo", info.extraInfo);
		return json;
	}

	/**
	 * Uses null as the fallback so a key left out by toJson comes back as null, not "".
	 */
	private static LoginInfo fromJson(JSONObject json) {
		LoginInfo info = new LoginInfo();
		info.userName = json.optString("userName", null);
		info.uid = json.optString("uid", null);
		info.password = json.optString("password", null);
		info.phone = json.optString("phone", null);
		info.token = json.optString("token", null);
		info.extraInfo = json.optString("extraInfo", null);
		return info;
	}
}
