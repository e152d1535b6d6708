/*
 * Value object for one game entry, filled only by parseList from a list-page reply. Every field is
 * the raw JSON string, with no number parsing.
 */
package cn.draritro.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One game of the game list (app_list request).
 */
public class AppEntry {
	/** decimal game id */
	public String id;
	public String name;
	/** address of the game's APK */
	public String downloadUrl;
	public String iconUrl;
	/** decimal score, e.g. "4.5" */
	public String score;
	public String info;
	public String detail;
	public String subtitle;
	/** download count */
	public String count;

	/**
	 * Reads one page of the game list: {"code":0,"data":{"list":[{"id","name","url","icon",
	 * "score","info","detail","subtitle","count"}]}}.
	 *
	 * @return the entries (AppEntry), empty past the last page, or null when json is not
	 *         readable or its code is not 0
	 */
	public static List parseList(String json) {
		try {
			JSONObject data = Reply.data(json);
			if (data == null) {
				return null;
			}
			// getJSONArray throws when list is missing, so such a reply returns null, while an
			// empty array returns an empty list.
			JSONArray list = data.getJSONArray("list");
			List<AppEntry> entries = new ArrayList<AppEntry>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				AppEntry entry = new AppEntry();
				// optString gives "" for a missing key, so an item without, say, score gets score
				// "" instead of failing the whole page.
				entry.id = item.optString("id");
				entry.name = item.optString("name");
				entry.downloadUrl = item.optString("url");
				entry.iconUrl = item.optString("icon");
				entry.score = item.optString("score");
				entry.info = item.optString("info");
				entry.detail = item.optString("detail");
				entry.subtitle = item.optString("subtitle");
				entry.count = item.optString("count");
				entries.add(entry);
			}
			return entries;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
