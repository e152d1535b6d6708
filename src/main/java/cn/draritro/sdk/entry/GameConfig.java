/*
 * Parses the init reply into the lists and strings the SDK's menu, contact, pay and phone-binding
 * screens read. All three lists are non-null in any config that parse returns.
 */
package cn.draritro.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game config the user/init request returns: float-menu items, contacts, pay types, the
 * phone-binding prompt and a few texts.
 */
public class GameConfig {
	/**
	 * Order follows the logos array. An item's index is passed to FileUtil.getLogoFile together
	 * with its image address.
	 */
	public List<LogoInfo> logoList;
	/** of ConnectionInfo */
	public List<ConnectionInfo> connectionList;
	/** of PayOption */
	public List<PayOption> payOptions;
	public String tip;
	/** "0" turns the phone-binding prompt off */
	public String bindPhoneFlag;
	public String bindPhoneTitle;
	public String bindPhoneContent;
	/** the address shared by the share item */
	public String downloadUrl;
	public String appKey;

	/**
	 * Reads {"code":0,"data":{"app_key","tip","download_url","bind_phone":{"flag","title",
	 * "content"},"logos":[{"name","normal","pressed","flag","url"}],"connections":[{"title",
	 * "num"}],"pay":[{"type","status"}]}}.
	 *
	 * @return the config, or null when json is null, not readable or its code is not 0
	 */
	public static GameConfig parse(String json) {
		try {
			JSONObject data = Reply.data(json);
			if (data == null) {
				return null;
			}
			GameConfig config = new GameConfig();
			config.appKey = data.optString("app_key");
			config.tip = data.optString("tip");
			config.downloadUrl = data.optString("download_url");

			// bind_phone, logos, connections and pay are required: getJSONObject and getJSONArray
			// throw when any is missing, and the whole parse then returns null.
			JSONObject bindPhone = data.getJSONObject("bind_phone");
			config.bindPhoneFlag = bindPhone.optString("flag");
			config.bindPhoneTitle = bindPhone.optString("title");
			config.bindPhoneContent = bindPhone.optString("content");

			config.logoList = new ArrayList<LogoInfo>();
			JSONArray logos = data.getJSONArray("logos");
			for (int i = 0; i < logos.length(); i++) {
				JSONObject item = logos.getJSONObject(i);
				LogoInfo logo = new LogoInfo();
				// Inside items, optString turns missing keys into "", so an item without pressed
				// gets pressedImageUrl "" rather than failing.
				logo.name = item.optString("name");
				logo.imageUrl = item.optString("normal");
				logo.pressedImageUrl = item.optString("pressed");
				logo.showFlag = item.optString("flag");
				logo.url = item.optString("url");
				config.logoList.add(logo);
			}

			config.connectionList = new ArrayList<ConnectionInfo>();
			JSONArray connections = data.getJSONArray("connections");
			for (int i = 0; i < connections.length(); i++) {
				JSONObject item = connections.getJSONObject(i);
				ConnectionInfo connection = new ConnectionInfo();
				connection.title = item.optString("title");
				connection.num = item.optString("num");
				config.connectionList.add(connection);
			}

			config.payOptions = new ArrayList<PayOption>();
			JSONArray pay = data.getJSONArray("pay");
			for (int i = 0; i < pay.length(); i++) {
				JSONObject item = pay.getJSONObject(i);
				PayOption option = new PayOption();
				// type is the only strictly read field: a missing or non-numeric type fails the
				// entire parse. A numeric string is accepted, so {"type":"2"} reads as 2, and a
				// missing status becomes "".
				option.type = item.getInt("type");
				option.status = item.optString("status");
				config.payOptions.add(option);
			}
			return config;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
