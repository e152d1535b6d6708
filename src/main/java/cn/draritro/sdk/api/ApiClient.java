/*
 * Sends the SDK's requests to one server, whose base address is the app string resource named
 * kkk_api_url. Most public methods share one path: draw a random value and derive a key from it.
 * They encrypt a pipe-joined payload and the fromId|gameId pair with that key, collect these with
 * mod, act and rand in a map, turn the map into a query URL with buildRequestUrl, POST it through
 * openStream and read the body with readStream. The static fromId and gameId are set by init, so
 * init has to run before the calls that read them. A login or register response with code 0
 * becomes KkkService.currentUser and is written both to a properties file and to LocalStore.
 */
package cn.draritro.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.storage.LocalStore;
import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.entry.PayOrder;
import cn.draritro.sdk.entry.ChargeResult;
import cn.draritro.sdk.entry.LoginInfo;
import cn.draritro.sdk.entry.LoginResponse;
import cn.draritro.sdk.entry.UserInfoProps;
import cn.draritro.sdk.util.PropertiesFile;
import cn.draritro.sdk.util.StringEncoder;
import cn.draritro.sdk.util.SignUtil;
import cn.draritro.sdk.util.DeviceInfo;
import cn.draritro.sdk.util.RandomUtil;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	/**
	 * Static, so every instance shares them; until init runs they are null, and string
	 * concatenation then writes the text "null" into payloads.
	 */
	private static String fromId;
	private static String gameId;
	/**
	 * Created on the first getInstance call and kept afterwards; the context passed on later calls
	 * is ignored.
	 */
	private static ApiClient instance;
	/**
	 * Used to read the base URL resource, the files directory, default preferences and network
	 * state.
	 */
	private Context context;

	/**
	 * Returns null when there is no active network, and openStream then skips the request
	 * entirely. Both branches set 30-second connect and read timeouts.
	 */
	private static HttpClient createHttpClient(final Context context) {
		String networkName = getNetworkName(context);
		HttpClient client = null;
		if (networkName == null) {
			return null;
		}
		// On a WAP-type network the params are built first with a 100 KB socket buffer, redirects
		// and a default proxy on port 80; otherwise the default client's own params are adjusted.
		if (isWapNetwork(context)) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			HttpConnectionParams.setSocketBufferSize(params, 102400);
			HttpClientParams.setRedirecting(params, true);
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("",
					80));
			client = new DefaultHttpClient(params);
		} else {
			client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			return client;
		}
		return client;
	}

	/**
	 * Prefers the network's extra info, such as an APN name, and falls back to the type name when
	 * that is null or empty; returns null when no network is active.
	 */
	public static String getNetworkName(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		String name = null;
		if (networkInfo == null) {
			name = null;
		} else {
			name = networkInfo.getExtraInfo();
			if (name == null || name.length() <= 0)
				name = networkInfo.getTypeName();
		}
		return name;
	}

	public static ApiClient getInstance(final Context context) {
		if (instance == null) {
			instance = new ApiClient(context);
		}
		return instance;
	}

	/**
	 * True only when an active network exists and is connected or connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	/**
	 * Reached from createHttpClient only after getNetworkName found an active network, so
	 * networkInfo is non-null there. Compares the extra info case-insensitively with fixed names,
	 * and a null extra info yields false.
	 */
	private static boolean isWapNetwork(Context context) {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		String info = networkInfo.getExtraInfo();
		return info != null ? "".equalsIgnoreCase(info)
				|| "".equalsIgnoreCase(info)
				|| "uniwap".equalsIgnoreCase(info) : false;
	}

	/**
	 * 私有构造函数
	 */
	private ApiClient(Context context) {
		super();
		// The constructor is private, so instances come only from getInstance.
		this.context = context;
	}

	public ChargeResult chargeByChannel(PayOrder info, int channel) {
		ChargeResult result = null;
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		// Fee is multiplied by 100 before joining, so a fee of 6 contributes the value 600. The
		// field order here is the payload layout the server receives.
		String params = info.uid + "|" + info.fee * 100 + "|" + info.serverId + "|"
				+ info.serverName + "|" + info.roleId + "|" + info.callbackInfo + "|" + info.productId + "|"
				+ info.timestamp + "|" + info.sign;
		params = SignUtil.encrypt(params, key);
		String paramsTwo = info.fromId + "|" + info.gameId;
		// This method takes the id pair from the order itself rather than from the static fields
		// set by init.
		paramsTwo = SignUtil.encrypt(paramsTwo, key);
		String channelName = null;
		// Channel 2 and 3 get their own module names, and 4 and 5 share one. Any other value
		// leaves channelName null, which the URL builder writes as the text "null".
		switch (channel) {
		case 2:
			channelName = "alipay";
			break;
		case 3:
			channelName = "tenpay";
			break;
		case 4:
			channelName = "chinapay";
			break;
		case 5:
			channelName = "chinapay";
			break;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", channelName);
		map.put("data", params);
		map.put("app", paramsTwo);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("charge url = " + url);
		// openStream returns null when there is no network or both attempts fail, and the method
		// then returns null.
		InputStream response = openStream(url, null);
		if (response != null) {
			String returns = readStream(response);
			result = ChargeResult.parse(returns, channel);
			LogUtil.log("charge result = " + returns);
		}
		return result;
	}

	/**
	 * Builds the same query as buildRequestUrl but without adding version and sdk, so
	 * sendLogAction's own version value stays. HashMap order is undefined, so the key order in the
	 * URL can vary. The first key gets "?" and every later one "&".
	 */
	private String buildQueryString(HashMap<String, String> params) {
		String url = context.getString(context.getResources().getIdentifier("kkk_api_url", "string", context.getPackageName()));
		if (params != null) {
			StringBuffer path = null;
			for (String key : params.keySet()) {
				Object value = params.get(key);
				if (path == null) {
					path = new StringBuffer();
					path.append("?");
				} else {
					path.append("&");
				}
				path.append(key);
				path.append("=");
				// The one-argument URLEncoder.encode uses the platform default charset.
				path.append(URLEncoder.encode(String.valueOf(value)));
			}
			url += path.toString();
		}
		return url;
	}

	/**
	 * Joins with '#', e.g. ("-1","f","g","m","123") gives "-1#f#g#m#123"; sendAction signs this
	 * string.
	 */
	private String joinWithHash(String uid, String from_id, String app_id,
			String mobile, String timestamp) {
		return uid + "#" + from_id + "#" + app_id + "#" + mobile + "#"
				+ timestamp;
	}

	/**
	 * Stores the ids statically before anything else, so every later request reuses them. Returns
	 * the raw response body, or null when no response arrived.
	 */
	public String init(String fromId, String gameId) {
		ApiClient.fromId = fromId;
		ApiClient.gameId = gameId;
		// The same rand is sent in clear under "rand", next to the data encrypted with the key
		// derived from it.
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));

		String params = fromId + "|" + gameId;
		params = SignUtil.encrypt(params, key);
		// 构造Map对象
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "user");
		map.put("act", "init");
		map.put("app", params);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("init url = " + url);
		InputStream response = openStream(url, null);
		String returns = null;
		if (response != null) {
			returns = readStream(response);
			LogUtil.log("init result = " + returns);
		}
		return returns;
	}

	/**
	 * Writes version 1.0 and sdk into the caller's map itself, so the map passed in is changed
	 * before it becomes the query.
	 */
	private String buildRequestUrl(HashMap<String, String> params) {
		// 构造url源
		params.put("version", "1.0");
		params.put("sdk", "");
		String url = context.getString(context.getResources().getIdentifier("kkk_api_url", "string", context.getPackageName()));
		if (params != null) {
			StringBuffer path = null;
			for (String key : params.keySet()) {
				String value = params.get(key);
				if (path == null) {
					path = new StringBuffer();
					path.append("?");
				} else {
					path.append("&");
				}
				path.append(key);
				path.append("=");
				path.append(URLEncoder.encode(String.valueOf(value)));
			}
			url += path.toString();
		}
		return url;
	}

	/**
	 * A successful response is saved with savePassword true, so the password given here is kept
	 * locally.
	 */
	public String register(String username, String password, String nickname) {
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		String s = SignUtil.encrypt(username + "|"
				+ password + "|" + nickname, key);

		String params = fromId + "|" + gameId;
		params = SignUtil.encrypt(params, key);
		// 构造Map对象
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "user");
		map.put("act", "init_register");
		map.put("data", s);
		map.put("app", params);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("regist url = " + url);
		InputStream response = openStream(url, null);
		String returns = null;
		if (response != null) {
			returns = readStream(response);
			saveLoginResponse(returns, username, password, true);
			LogUtil.log("regist result = " + returns);
		}
		return returns;
	}

	/**
	 * On code 0 the in-memory current user gets the new password and is persisted again. The
	 * password is left unchanged when no user is logged in.
	 */
	public String changePassword(String username, String uid, String oldPassword,
			String newPassword) {
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		String s = SignUtil.encrypt(uid + "|" + username
				+ "|" + oldPassword + "|" + newPassword, key);

		String params = fromId + "|" + gameId;
		params = SignUtil.encrypt(params, key);
		// 构造Map对象
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "user");
		map.put("act", "changepwd");
		map.put("data", s);
		map.put("app", params);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("changePassword url = " + url);
		InputStream response = openStream(url, null);
		String returns = null;
		if (response != null) {
			returns = readStream(response);
			if (returns != null) {
				try {
					JSONObject result = new JSONObject(returns);
					// getInt throws JSONException when "code" is missing, and the catch then
					// returns the raw body without logging it.
					int code = result.getInt("code");
					if (code == 0) {
						if (KkkService.currentUser != null) {
							KkkService.currentUser.password = newPassword;
							saveUserInfo(KkkService.currentUser);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return returns;
				}
			}
			LogUtil.log("changePassword result = " + returns);
		}
		return returns;
	}

	public String verifyResetCode(String phone, String uid, String type,
			String code, String verifyKey) {
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		// The fields are joined as uid|phone|code|type|verifyKey, which is not the order of the
		// parameters.
		String s = SignUtil.encrypt(uid + "|" + phone + "|" + code + "|" + type
				+ "|" + verifyKey, key);

		String params = fromId + "|" + gameId;
		params = SignUtil.encrypt(params, key);
		// 构造Map对象
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "user");
		map.put("act", "reset");
		map.put("data", s);
		map.put("app", params);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("CheckCode url = " + url);
		InputStream response = openStream(url, null);
		String returns = null;
		if (response != null) {
			returns = readStream(response);
			LogUtil.log("CheckCode result = " + returns);
		}
		return returns;
	}

	/**
	 * With savePassword false the user is still stored, but with an empty password.
	 */
	public String login(String username, String password, boolean savePassword) {
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		String s = SignUtil.encrypt(username + "|"
				+ password, key);

		String params = fromId + "|" + gameId;
		params = SignUtil.encrypt(params, key);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "user");
		map.put("act", "init_login");
		map.put("data", s);
		map.put("app", params);
		map.put("rand", rand);

		String url = buildRequestUrl(map);
		LogUtil.log("login url = " + url);
		InputStream response = openStream(url, null);
		String returns = null;
		if (response != null) {
			returns = readStream(response);
			saveLoginResponse(returns, username, password, savePassword);
			LogUtil.log("login result = " + returns);
		}
		return returns;
	}

	/**
	 * Needs KkkService.deviceInfo; without it nothing is sent. The device data travels as a JSON
	 * body, while the query holds only mod, act, sign, version and sdk.
	 */
	public void sendWindowLog(Context context, String type) {
		if (KkkService.deviceInfo == null) {
			LogUtil.log("初始化数据为空");
			return;
		}
		long timestamp = System.currentTimeMillis();
		// The sign covers fromId#gameId#timestamp, and the same timestamp is sent in the body so
		// both match.
		String sign = StringEncoder
				.encode(fromId + "#" + gameId + "#" + timestamp);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mod", "window_log");
		params.put("act", "log");
		params.put("sign", sign);
		JSONObject body = new JSONObject();
		try {
			body.put("game_id", gameId);
			body.put("from_id", fromId);
			body.put("mobile", DeviceInfo.getMobile(context));
			body.put("phone_type", DeviceInfo.getDeviceModel());
			body.put("operators", DeviceInfo.getOperatorName(context));
			body.put("net", DeviceInfo.getNetName(context));
			body.put("sysversion", KkkService.deviceInfo.sysVersion);
			body.put("has_sd", DeviceInfo.getSdState(context));
			body.put("screen", DeviceInfo.getScreen(context));
			body.put("type", type);
			body.put("timestamp", timestamp + "");
			body.put("version", "1.0");
			body.put("sdk", "");
			String url = buildRequestUrl(params);
			InputStream response = openStream(url, body.toString());
			// readStream returns null for a null stream, so a failed request is logged as null
			// here.
			String result = readStream(response);
			LogUtil.log("sendWindlog" + result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The id pair comes from the order, and the payload has two layouts chosen by isCardPay.
	 */
	public ChargeResult chargeCard(PayOrder info, int channel) {
		ChargeResult result = null;
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		String paramsTwo = info.fromId + "|" + info.gameId;
		paramsTwo = SignUtil.encrypt(paramsTwo, key);
		String params = null;
		String channelType = "";
		if (info.isCardPay) {
			// Card-pay layout: originalFee*100 sits in the second slot, and fee*100 follows the
			// card type, so with originalFee 10 and fee 9 the values 1000 and 900 are both sent.
			params = info.uid + "|" + info.originalFee * 100 + "|" + info.serverId + "|" + info.serverName
					+ "|" + info.roleId + "|" + info.callbackInfo + "|" + info.cardNo + "|"
					+ info.cardPassword + "|" + info.cardType + "|" + info.fee * 100 + "|"
					+ info.productId + "|" + info.timestamp + "|" + info.sign;
			params = SignUtil.encrypt(params, key);
		} else {
			// Non-card layout: fee*100 in the second slot and no second amount.
			params = info.uid + "|" + info.fee * 100 + "|" + info.serverId + "|"
					+ info.serverName + "|" + info.roleId + "|" + info.callbackInfo + "|" + info.cardNo + "|"
					+ info.cardPassword + "|" + info.cardType + "|" + info.productId + "|" + info.timestamp + "|"
					+ info.sign;
			params = SignUtil.encrypt(params, key);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", channelType);
		map.put("data", params);
		map.put("app", paramsTwo);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("chargeCard url = " + url);
		InputStream response = openStream(url, null);
		if (response != null) {
			String returns = readStream(response);
			result = ChargeResult.parse(returns, channel);
			LogUtil.log("chargeCard result = " + returns);
		}
		return result;
	}

	/**
	 * Sends nothing: it returns the given URL with data, app and rand appended, without
	 * URL-encoding them. It needs KkkService.currentUser and gameConfig to be non-null, and the
	 * data encrypts the user's token joined with the app key.
	 */
	public String signParams(String url) {
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		String s = SignUtil
				.encrypt(KkkService.currentUser.token + "|"
						+ KkkService.gameConfig.appKey, key);

		String params = fromId + "|" + gameId;
		params = SignUtil.encrypt(params, key);
		// 构造Map对象
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data", s);
		map.put("app", params);
		map.put("rand", rand);
		return url + "?data=" + s + "&app=" + params
				+ "&rand=" + rand;
	}

	public String chargeUnion(KkkPayInfo info) {
		String returns = null;
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		// Colons are stripped from the MAC address and dots from the utma value, so "aa:bb:cc"
		// becomes "aabbcc".
		String statis_mobile = DeviceInfo.getMacAddress(context).replace(":", "");
		String statis_utma = DeviceInfo.getStatisUtma(context).replace(".", "");
		// Thirteen pipe-joined fields: order data, device identifiers, then the sign last.
		String params = info.getUid() + "|" + info.getProducId() + "|"
				+ info.getServerId() + "|" + info.getServerName() + "|"
				+ info.getRoleId() + "|" + info.getCallbackInfo() + "|"
				+ info.getCallbackURL() + "|" + info.getTimesTamp() + "|"
				+ statis_mobile + "|" + statis_utma + "|"
				+ DeviceInfo.getDeviceId(context) + "|"
				+ DeviceInfo.getAndroidId(context) + "|"
				+ info.getSin();
		params = SignUtil.encrypt(params, key);

		// Unlike the other charge methods, this one takes the id pair from the static fields set
		// by init.
		String paramsTwo = fromId + "|" + gameId;
		paramsTwo = SignUtil.encrypt(paramsTwo, key);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "union");
		map.put("data", params);
		map.put("app", paramsTwo);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("chargeUNION url = " + url);
		InputStream response = openStream(url, null);
		if (response != null) {
			returns = readStream(response);
			LogUtil.log("chargeUNION result = " + returns);
		}
		return returns;
	}

	/**
	 * Reads all lines and joins them with no separator, so a body "a\nb" becomes "ab". An
	 * exception while reading leaves text null, so partial content is dropped. The finally block
	 * closes the reader and the stream even on the early return inside the loop.
	 */
	private String readStream(InputStream stream) {
		String text = null;
		if (stream != null) {
			StringBuilder out = new StringBuilder();
			String line = null;
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(stream));
			try {
				do {
					line = reader.readLine();
					if (line != null)
						out.append(line);
					else {
						text = out.toString();
						return text;
					}
				} while (true);
			} catch (Exception exception) {
			} finally {
				if (reader != null)
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (stream != null)
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return text;
	}

	public String getDetailGame(String appId) {
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		String s = SignUtil.encrypt(appId, key);
		// The app pair here ends with a trailing '|', e.g. "f|g|".
		String params = fromId + "|" + gameId + "|";
		params = SignUtil.encrypt(params, key);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "app_detail");
		map.put("act", "app");
		map.put("app", params);
		map.put("rand", rand);
		map.put("data", s);
		String url = buildRequestUrl(map);
		LogUtil.log("getDetialGame url = " + url);
		InputStream response = openStream(url, null);
		String returns = null;
		if (response != null) {
			returns = readStream(response);
			LogUtil.log("getDetialGame result = " + returns);
		}
		return returns;
	}

	/**
	 * 获取验证码
	 */
	public String getCode(String phone, String account, String mode) {
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		// Joined as account|phone|mode.
		String s = SignUtil.encrypt(account + "|" + phone + "|" + mode, key);

		String params = fromId + "|" + gameId;
		params = SignUtil.encrypt(params, key);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "user");
		map.put("act", "");
		map.put("data", s);
		map.put("app", params);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("getCode url = " + url);
		InputStream response = openStream(url, null);
		String returns = null;
		if (response != null) {
			returns = readStream(response);
			LogUtil.log("getCode result = " + returns);
		}
		return returns;
	}

	/******* 重置用户密码 *********/
	public String resetPassword(String username, String password) {
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		// Sends username|password encrypted; the stored user data is not changed here.
		String s = SignUtil.encrypt(username + "|"
				+ password, key);

		String params = fromId + "|" + gameId;
		params = SignUtil.encrypt(params, key);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "user");
		map.put("act", "resetpwd");
		map.put("data", s);
		map.put("app", params);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("resetPassWord url = " + url);
		InputStream response = openStream(url, null);
		String returns = null;
		if (response != null) {
			returns = readStream(response);
			LogUtil.log("resetPassWord result = " + returns);
		}
		return returns;
	}

	/** 获取在线客服 */
	public String getOnlineService() {
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		// Only the app pair is sent; there is no data field.
		String params = fromId + "|" + gameId;
		params = SignUtil.encrypt(params, key);
		// 构造Map对象
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "onlineservice");
		map.put("act", "show_service");
		map.put("app", params);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("onlineService url = " + url);
		InputStream response = openStream(url, null);
		String returns = null;
		if (response != null) {
			returns = readStream(response);
			LogUtil.log("onlineService result = " + returns);
		}
		return returns;
	}

	/********* 写入本地文件 *********/
	private void writeUserInfoFile(LoginInfo info) {
		// The file sits in the app's private files directory; only the name, password and extra
		// info go into it, while token and uid are stored only through LocalStore.
		String path = context.getFilesDir() + File.separator
				+ "kkk_user_info.properties";
		UserInfoProps props = new UserInfoProps(info.userName, info.password);
		props.setExtraInfo(info.extraInfo);
		PropertiesFile userInfoFile = PropertiesFile.getInstance(path);
		userInfoFile.save(props, context);
	}

	/**
	 * Writes the properties file first and then LocalStore; the result reflects only the
	 * LocalStore save.
	 */
	private boolean saveUserInfo(LoginInfo info) {
		LocalStore store = LocalStore.getInstance(context);
		writeUserInfoFile(info);
		return store.saveUser(info);
	}

	/********* 保存登录结果 *********/

	private void saveLoginResponse(String response, String username,
			String password, boolean savePassword) {
		// Only code 0 saves anything. A missing code or an unparsable body throws JSONException,
		// which is printed, and the current user is left as it was.
		try {
			if (response != null) {
				int code = new JSONObject(response).getInt("code");
				if (code == 0) {
					LoginResponse user = LoginResponse.parse(response);
					LoginInfo info = new LoginInfo();
					info.extraInfo = user.getExtraInfo();
					info.token = user.getToken();
					info.uid = user.getUid();
					info.userName = user.getUserName();
					info.phone = user.getPhone();
					if (savePassword) {
						info.password = password;
					} else {
						info.password = "";
					}
					// Sets the process-wide current user and logged-in flag that changePassword
					// and signParams later read.
					KkkService.currentUser = info;
					KkkService.loggedIn = true;
					saveUserInfo(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/************* 统计部分 *************/
	/** user: the player the report is about (null: none), read by the caller when it happened. */
	public String sendAction(Context context, String type, LoginInfo user) {
		String mobile = DeviceInfo.getMobile(context);
		String phone_type = DeviceInfo.getDeviceModel();// 设备型号
		String operators = DeviceInfo.getOperatorName(context); // 运营商
		String netName = DeviceInfo.getNetName(context);// 联网
		String sysversion = DeviceInfo.getSysVersion();// 系统版本
		String sdState = DeviceInfo.getSdState(context);
		// "-1" stands for no user and is used both in the uid field and in the signed string.
		String logUid = "-1";
		if (user != null) {
			logUid = user.uid;
		}
		String screen = DeviceInfo.getScreen(context);
		long timestamp = System.currentTimeMillis();
		// The sign is computed from the same uid, ids, mobile and timestamp that are sent, so they
		// must stay in step.
		String sign = StringEncoder.encode(joinWithHash(logUid,
				fromId, gameId, mobile, timestamp + ""));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mod", "basic");
		params.put("act", "log");
		params.put("uid", logUid);
		params.put("from_id", fromId);
		params.put("app_id", gameId);
		params.put("mobile", mobile);
		params.put("phone_type", phone_type);
		params.put("operators", operators);
		params.put("net", netName);
		params.put("sysversion", sysversion);
		params.put("has_sd", sdState);
		params.put("screen", screen);
		params.put("type", type);
		params.put("sign", sign);
		params.put("timestamp", "" + timestamp);
		String url = buildRequestUrl(params);
		LogUtil.log("senAction url = " + url);
		InputStream stream = openStream(url, null);
		String result = null;
		if (stream != null) {
			result = readStream(stream);
			LogUtil.log("senAction result = " + result);
		}
		return result;
	}

	/**
	 * Blocking network I/O on the calling thread, which Android does not allow on the main thread.
	 * Makes at most two attempts and returns the entity stream only for HTTP 200, otherwise null.
	 */
	private InputStream openStream(String url, String jsonString) {
		InputStream inputStream = null;
		int attempts = 0;
		HttpClient client = createHttpClient(context);
		if (client != null) {
			HttpPost post = new HttpPost(url);
			post.setHeader("content-type", "text/html");
			// A JSON body is attached as raw bytes in the default charset; without one the POST
			// has no entity.
			if (jsonString != null) {
				try {
					post.setEntity(new ByteArrayEntity(jsonString.getBytes()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Any non-200 status or I/O error counts as a failed attempt. Each failure is followed
			// by a 2-second sleep, including the second one, so a full failure waits about 4 s
			// plus timeouts.
			while (true) {
				if (attempts >= 2) {
					break;
				}
				int code;
				try {
					HttpResponse response = client.execute(post);
					code = response.getStatusLine().getStatusCode();
					LogUtil.log("status == " + code);
					if (code == HttpStatus.SC_OK) {
						inputStream = response.getEntity().getContent();
						break;
					}
				} catch (ClientProtocolException e) {
					LogUtil.log(e.getMessage());
				} catch (IOException e) {
					LogUtil.log(e.getMessage());
				}
				attempts++;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
			}
		}
		return inputStream;
	}

	/**
	 * Runs only when KkkService.deviceInfo is set; otherwise returns null without a request. The
	 * collected statistics go as the JSON body.
	 */
	public String sendLogAction() {
		HashMap<String, String> params = new HashMap<String, String>();
		String reply = null;
		if (KkkService.deviceInfo != null) {
			// 随机数
			String rand = RandomUtil.getStatRandom();
			String jsonString = StatUtil.getStatData(context).toString();
			params.put("device", KkkService.deviceInfo.deviceModel);
			params.put("system", KkkService.deviceInfo.sysVersion);
			params.put("resolution", getResolution());
			params.put("operators", KkkService.deviceInfo.operators);
			params.put("net", KkkService.deviceInfo.net);
			// Sent as "latitude,longitude".
			params.put("location", KkkService.deviceInfo.latitude + ","
					+ KkkService.deviceInfo.longitude);
			params.put("utma", DeviceInfo.getUtma(context));
			params.put("from_id", fromId);
			params.put("game_id", gameId);
			params.put("device_id", KkkService.deviceInfo.deviceId);
			params.put("time", "" + (System.currentTimeMillis() / 1000));
			params.put("screen", KkkService.deviceInfo.screen);
			params.put("rand", rand);
			params.put("version", "2.0");
			SharedPreferences pre = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The "first" preference defaults to false, so isnew is "1" until that flag has been
			// set to true.
			boolean isNew = pre.getBoolean("first", false);
			if (!isNew) {
				params.put("isnew", "1");
			} else {
				params.put("isnew", "0");
			}
			// buildQueryString is used instead of buildRequestUrl, so this request keeps version
			// 2.0 and has no sdk key.
			String url = buildQueryString(params);

			LogUtil.log("senLogAction url = " + url);

			InputStream stream = openStream(url, jsonString);
			if (stream != null) {
				reply = readStream(stream);
				try {
					JSONObject json = new JSONObject(reply);
					// Stored statistics are cleared only when the server replies with status true,
					// so they are sent again on later calls until then.
					if (json.getBoolean("status")) {
						StatUtil.clear(context);
						LogUtil.log("senLogAction clear");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return reply;
	}

	/**
	 * Puts the larger side first and concatenates with no separator, so a 720x1280 screen gives
	 * "1280720" in either orientation.
	 */
	private String getResolution() {
		int w = KkkService.deviceInfo.screenWidth;// 宽
		int h = KkkService.deviceInfo.screenHeight;// 高
		int temp;
		if (w < h) {
			temp = h;
			h = w;
			w = temp;
		}
		return w + "" + h;
	}

	public String getMoreGame(String page_no) {
		String rand = RandomUtil.getRandom();
		String key = StringUtil
				.toKey(StringEncoder.encode(rand));
		// The page number travels inside the encrypted app payload, e.g. "f|g|2", and there is no
		// data field.
		String params = fromId + "|" + gameId + "|" + page_no;
		params = SignUtil.encrypt(params, key);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mod", "app_list");
		map.put("act", "app");
		map.put("app", params);
		map.put("rand", rand);
		String url = buildRequestUrl(map);
		LogUtil.log("getMoreGame url = " + url);
		InputStream response = openStream(url, null);
		String returns = null;
		if (response != null) {
			returns = readStream(response);
			LogUtil.log("getMoreGame result = " + returns);
		}
		return returns;
	}

}
