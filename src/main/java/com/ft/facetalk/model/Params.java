/*
 * Gson serialises every field of an instance, so the token is the one stored when the object is
 * made. A default Gson leaves null fields out, so appid is absent until set.
 */
package com.ft.facetalk.model;

import com.ft.facetalk.Global;
import com.ft.facetalk.Setting;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/** A request's JSON: the common fields and the signed-in user's token, an appid and the data. */
public class Params {
	private final String platform = Global.platform;
	private final String version = Global.version;
	private final String token = Setting.getInstance().getValue("token");
	private String appid;
	private JsonObject data = new JsonObject();

	public void setAppid(String appid) {
		this.appid = appid;
	}

	/** Sets the data from keys and values in turn. */
	public void setData(Object... keyValues) {
		data = new JsonObject();
		// Reads pairs two at a time: for ("uid", 7, "name", "x", "extra") the data holds uid and
		// name, and the trailing "extra" is dropped. A key that is not a String throws
		// ClassCastException.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			String key = (String) keyValues[i];
			Object value = keyValues[i + 1];
			if (value == null) {
				data.add(key, JsonNull.INSTANCE);
			} else if (value instanceof Number) {
				data.addProperty(key, (Number) value);
			} else {
				data.addProperty(key, value.toString());
			}
		}
	}

	public String getAsJsonObjectString() {
		return new Gson().toJson(this);
	}
}
