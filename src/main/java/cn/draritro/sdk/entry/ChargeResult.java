/*
 * Flat result of a charge request. Every channel's fields are read whatever the channel, and
 * callers take the ones their channel uses.
 */
package cn.draritro.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a charge request: the text to show and what the chosen channel needs
 * to take the payment (Alipay order info and sign, Tenpay token, UnionPay trade number).
 */
public class ChargeResult {
	/** 0 success */
	public int code;
	public String message;
	public String tradeNo;
	/** Alipay order info, URL-encoded */
	public String orderInfo;
	public String sign;
	public String tokenId;
	public String bargainorId;
	/** decimal Tenpay service version */
	public String tenpayVersion;

	/**
	 * Reads {"code":0,"data":{"message","trade_no","order_info","sign","token_id","bargainor_id",
	 * "tenpay_version"}}. All channels answer in this one shape, so channel (the pay type the
	 * request was made for) does not change the reading; fields a channel leaves out are "".
	 *
	 * @return the result, also for a non-zero code, or null when json is not readable
	 */
	public static ChargeResult parse(String json, int channel) {
		// Unlike the other entry parsers, this one does not go through Reply.data, so a non-zero
		// code still yields an object. For example {"code":3,"data":{"message":"x"}} gives code 3,
		// message "x" and "" for every other field.
		try {
			JSONObject root = new JSONObject(json);
			// A missing data object or a missing code throws, and the method returns null.
			JSONObject data = root.getJSONObject("data");
			ChargeResult result = new ChargeResult();
			result.code = root.getInt("code");
			result.message = data.optString("message");
			result.tradeNo = data.optString("trade_no");
			result.orderInfo = data.optString("order_info");
			result.sign = data.optString("sign");
			result.tokenId = data.optString("token_id");
			result.bargainorId = data.optString("bargainor_id");
			result.tenpayVersion = data.optString("tenpay_version");
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
