/*
 * Reads the online service page's entry list from a platform reply into flat ServiceEntry objects.
 * Reply.data opens the envelope, then each list item becomes one entry; callers rebuild any
 * nesting from parentId.
 */
package cn.draritro.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the online service page (a titled link; parentId "0" for a top-level entry).
 */
public class ServiceEntry {
	public String url;
	public String title;
	/**
	 * Links an entry to its parent's entry; "" when the item had no parent_id.
	 */
	public String parentId;

	/**
	 * Reads {"code":0,"data":{"list":[{"url","title","parent_id"}]}}.
	 *
	 * @return the entries (ServiceEntry), or null when json is null, not readable or its code is
	 *         not 0
	 */
	public static List parseEntries(String json) {
		try {
			// Null here covers both a null json and a reply with a non-zero code.
			JSONObject data = Reply.data(json);
			if (data == null) {
				return null;
			}
			// A successful reply without a list array throws, and parseEntries then returns null
			// instead of an empty list.
			JSONArray list = data.getJSONArray("list");
			List<ServiceEntry> entries = new ArrayList<ServiceEntry>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				ServiceEntry entry = new ServiceEntry();
				// optString gives "" for a missing key, so the fields are never null.
				entry.url = item.optString("url");
				entry.title = item.optString("title");
				entry.parentId = item.optString("parent_id");
				entries.add(entry);
			}
			return entries;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
