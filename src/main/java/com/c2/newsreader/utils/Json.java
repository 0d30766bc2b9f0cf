package com.c2.newsreader.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read leniently: text that is not a JSON object reads as an empty one, and an
 * absent key gives the default.
 */
public class Json {
	private JSONObject object;

	public Json(String json) {
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			object = new JSONObject();
		}
	}

	private Json(JSONObject object) {
		this.object = object == null ? new JSONObject() : object;
	}

	/** Returns null when the key is absent or null. */
	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return object.isNull(key) ? defaultValue : object.optString(key);
	}

	/** Returns the array's objects, or none when the key is absent. */
	public Json[] getJsonArray(String key) {
		JSONArray array = object.optJSONArray(key);
		Json[] result = new Json[array == null ? 0 : array.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new Json(array.optJSONObject(i));
		}
		return result;
	}

	/** Returns an empty object when the key is absent. */
	public Json getJson(String key) {
		return new Json(object.optJSONObject(key));
	}
}
