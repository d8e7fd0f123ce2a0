package com.vallatia.banyan.devices.sdk.android.dm.manifest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A parsed manifest: the bundle's identifier and name, its items, and the JSON text it was read
 * from (what the database keeps). DMManifestUtil validates it; parse only reads it.
 */
public class ManifestRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private List<ManifestItem> items;
	private String json;

	/**
	 * Reads a manifest's JSON text: identifier, name and items (url, mime_type, type, size and the
	 * presentation object's custom_data). Absent fields stay null (items too).
	 */
	public static ManifestRequest parse(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		ManifestRequest request = new ManifestRequest();
		request.json = json;
		request.identifier = optString(object, "identifier");
		request.name = optString(object, "name");
		JSONArray array = object.optJSONArray("items");
		if (array != null) {
			request.items = new ArrayList<ManifestItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObject = array.getJSONObject(i);
				ManifestItem item = new ManifestItem();
				item.setUrl(optString(itemObject, "url"));
				item.setMimeType(optString(itemObject, "mime_type"));
				item.setType(optString(itemObject, "type"));
				item.setSize(itemObject.optLong("size", 0));
				JSONObject pon = itemObject.optJSONObject("pon");
				JSONObject customData = pon == null ? null : pon.optJSONObject("custom_data");
				if (customData != null) {
					for (Iterator<String> keys = customData.keys(); keys.hasNext(); ) {
						String key = keys.next();
						item.getPon().getCustomData().put(key, customData.get(key));
					}
				}
				request.items.add(item);
			}
		}
		return request;
	}

	private static String optString(JSONObject object, String key) {
		return object.isNull(key) ? null : object.optString(key);
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public List<ManifestItem> getItems() {
		return items;
	}

	/** The sum of the items' announced sizes, in bytes. */
	public long getTotalSize() {
		long total = 0;
		if (items != null) {
			for (ManifestItem item : items) {
				total += item.getSize();
			}
		}
		return total;
	}

	/** The JSON text the manifest was read from. */
	public String getJson() {
		return json;
	}
}
