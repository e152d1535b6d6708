/*
 * Opens the platform's reply envelope for parsers that only care about successful replies, folding
 * "no reply" and "error code" into one null result.
 */
package cn.draritro.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's reply envelope {"code":0,"data":{...}}, opened by the parsers that read only
 * successful replies.
 */
final class Reply {

	/**
	 * @return the data of a reply whose code is 0, or null when json is null or its code is not 0
	 * @throws JSONException when json is not readable or has no data object
	 */
	static JSONObject data(String json) throws JSONException {
		// Lets callers pass a failed request's null response straight in.
		if (json == null) {
			return null;
		}
		JSONObject root = new JSONObject(json);
		// For a non-zero code the data object is never read, so an error reply needs none; a code
		// of 0 without data throws.
		return root.getInt("code") == 0 ? root.getJSONObject("data") : null;
	}
}
