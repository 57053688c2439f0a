/*
 * Wraps org.json parsing so that bad input prints a stack trace and yields null instead of
 * throwing. Callers must check for null before use; creatJson instead skips any pair that fails.
 */
package com.px.tool;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {

	public static JSONObject stringToJson(String json) {
		JSONObject result = null;
		try {
			result = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Answers the array under "data", as the backend's answers carry their rows; null when the
	 * lookup fails.
	 */
	public static JSONArray jsontoJsonArray(JSONObject json) {
		JSONArray result = null;
		try {
			result = json.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static JSONArray stringtoJsonArray(String string) {
		JSONArray result = null;
		try {
			result = new JSONArray(string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pairs keys and values by index, so value must hold at least key.size() elements or get
	 * throws. A repeated key ends with its last value, because put overwrites it.
	 */
	public static JSONObject creatJson(Vector<String> key, Vector<String> value) {
		JSONObject json = new JSONObject();
		for (int i = 0; i < key.size(); i++) {
			try {
				json.put(key.get(i), value.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

}
