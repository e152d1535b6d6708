/*
 * Fields are written only inside parse and exposed through getters, so a response cannot change
 * once it has been returned.
 */
package cn.draritro.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account data of a successful login or registration.
 */
public class LoginResponse {
	private String uid;
	private String userName;
	private String token;
	private String sign;
	private String timestamp;
	private String extraInfo;
	private String phone;

	/**
	 * Reads {"code":0,"data":{"uid","username","token","sign","timestamp","extra","phone"}}.
	 *
	 * @return the account data, or null when json is not readable
	 */
	public static LoginResponse parse(String json) {
		try {
			// Only data is read and the top-level code is ignored. An error reply that still has a
			// data object therefore yields a response with "" for each missing field, while a
			// missing data object gives null.
			JSONObject data = new JSONObject(json).getJSONObject("data");
			LoginResponse response = new LoginResponse();
			response.uid = data.optString("uid");
			response.userName = data.optString("username");
			response.token = data.optString("token");
			// sign and token are kept apart; RegisterTask hands getSign, not getToken, to the
			// game's callback.
			response.sign = data.optString("sign");
			response.timestamp = data.optString("timestamp");
			response.extraInfo = data.optString("extra");
			response.phone = data.optString("phone");
			return response;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public String getSign() {
		return sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getPhone() {
		return phone;
	}
}
