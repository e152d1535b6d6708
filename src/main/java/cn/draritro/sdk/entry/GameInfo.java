/*
 * Holds one game's detail page as read by parse. The image list keeps the reply's order and is
 * non-null in any returned object.
 */
package cn.draritro.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail of one game of the game list (app_detail request).
 */
public class GameInfo {
	/** screenshot addresses (String) */
	public List<String> imageList;
	public String version;
	public String requirement;
	public String description;
	public String moreDescription;

	/**
	 * Reads {"code":0,"data":{"version","requirement","description","more_description",
	 * "images":[url...]}}.
	 *
	 * @return the detail, or null when json is null, not readable or its code is not 0
	 */
	public static GameInfo parse(String json) {
		try {
			JSONObject data = Reply.data(json);
			if (data == null) {
				return null;
			}
			GameInfo info = new GameInfo();
			info.version = data.optString("version");
			info.requirement = data.optString("requirement");
			info.description = data.optString("description");
			info.moreDescription = data.optString("more_description");
			info.imageList = new ArrayList<String>();
			// images is required; when it is absent the parse returns null, even though every text
			// field above was read.
			JSONArray images = data.getJSONArray("images");
			for (int i = 0; i < images.length(); i++) {
				info.imageList.add(images.getString(i));
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
