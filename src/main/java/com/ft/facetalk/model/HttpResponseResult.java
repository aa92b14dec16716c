/*
 * Parses a server answer once, at construction, through JsonParseUtils, and gives its fields
 * without throwing. Code and message come back as "" when absent or JSON null. Data is given raw,
 * or as an object, array or string.
 */
package com.ft.facetalk.model;

import com.ft.facetalk.util.JsonParseUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The server's answer: {"code", "message", "data"}. An answer it cannot read has code "". */
public class HttpResponseResult {
	private final JsonObject object;

	public HttpResponseResult(String json) {
		object = new JsonParseUtils(json).getJsonObject();
	}

	public String getCode() {
		return getString("code");
	}

	public String getMessage() {
		return getString("message");
	}

	private String getString(String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	public JsonElement getData() {
		return object.get("data");
	}

	public JsonObject getDataAsJsonObject() {
		JsonElement data = getData();
		// Data of another shape, or none, gives an empty object, so callers can read members
		// without null checks; a missing member still reads as null.
		return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
	}

	public JsonArray getDataAsJsonArray() {
		JsonElement data = getData();
		return data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
	}

	public String getDataAsString() {
		return getString("data");
	}
}
