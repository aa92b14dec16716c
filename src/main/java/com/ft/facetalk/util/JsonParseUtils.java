/*
 * Parses the text once, in the constructor. Each getter then hands out the root as an object or an
 * array, or a fresh empty one when the root is of another kind.
 */
package com.ft.facetalk.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Reads JSON text that may be empty or broken: what it cannot read is an empty object or array. */
public class JsonParseUtils {
	private JsonElement element;

	public JsonParseUtils(String json) {
		try {
			element = JsonParser.parseString(json);
		} catch (RuntimeException e) {
			element = JsonNull.INSTANCE;
		}
	}

	public JsonObject getJsonObject() {
		// The empty JsonObject is new on each call, and writes to it are not kept in this parser.
		return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
	}

	public JsonArray getJsonArray() {
		return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
	}
}
