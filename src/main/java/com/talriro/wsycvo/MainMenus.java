package com.talriro.wsycvo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A main menu entry as it is saved in the preferences, one JSON object each.
 */
public class MainMenus {
	String type, rename, status, order;

	public MainMenus(String type, String rename, String status, String order) {
		this.type = type;
		this.rename = rename;
		this.status = status;
		this.order = order;
	}

	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			obj.put("rename", rename);
			obj.put("status", status);
			obj.put("order", order);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
