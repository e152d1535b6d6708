/*
 * Turns the platform's JSON answer to an SMS code request or a code check into a result object.
 * Only parse fills the fields, which the getters then return unchanged.
 */
package cn.draritro.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to an SMS code request or a code check: code, text to show and the key that proves
 * the checked code in the follow-up request.
 */
public class LoginResult {
	private int code;
	private String message;
	private String verifyKey;

	/**
	 * Reads {"code":0,"data":{"message","verify_key"}}.
	 *
	 * @return the result, also for a non-zero code, or null when json is not readable
	 */
	public static LoginResult parse(String json) {
		try {
			JSONObject root = new JSONObject(json);
			// A reply without a data object throws here, so parse returns null even when a code is
			// present.
			JSONObject data = root.getJSONObject("data");
			LoginResult result = new LoginResult();
			result.code = root.getInt("code");
			// optString gives "" for a missing key, so message and verifyKey are never null after
			// parse.
			result.message = data.optString("message");
			result.verifyKey = data.optString("verify_key");
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 0 success */
	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getVerifyKey() {
		return verifyKey;
	}
}
