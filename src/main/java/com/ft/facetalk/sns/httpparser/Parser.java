/*
 * Base for the JSON response parsers: subclasses implement parse, which returns a result code, and
 * release, and may use the protected getters to read typed values from jo or from any nested
 * JSONObject. Each getter checks has first and returns a default of 0, false or null when the key
 * is missing or the value cannot be converted, printing the stack trace instead of throwing.
 */
package com.ft.facetalk.sns.httpparser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Parser {
	protected static final String RESPONSE_KEY = "code";
	protected JSONObject jo; // 要解析的json

	protected Parser() {
		// Starts as an empty object so the getters return defaults before parse runs.
		jo = new JSONObject();
	}

	/**
	 * 解码json
	 * 
	 * @param json
	 *            要解析的json
	 * @return 结果码
	 */
	public abstract int parse(String json);

	/** 释放解析占用的资源 */
	public abstract void release();

	/**
	 * Reads from jo, so it must run after parse has filled jo and before a release that sets jo to
	 * null.
	 */
	protected int getInt(String key) {
		int value = 0;
		if (jo.has(key)) {
			try {
				value = jo.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	protected String getString(String key) {
		String value = null;
		if (jo.has(key)) {
			try {
				value = jo.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	protected boolean getBoolean(String key) {
		boolean value = false;
		if (jo.has(key)) {
			try {
				value = jo.getBoolean(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	protected long getLong(String key) {
		long value = 0;
		if (jo.has(key)) {
			try {
				value = jo.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * The ByJSONObject variants apply the same defaults to a caller-supplied object, such as a
	 * nested data object.
	 */
	protected int getIntByJSONObject(JSONObject js, String key) {
		int value = 0;
		if (js.has(key)) {
			try {
				value = js.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	protected boolean getBooleanByJSONObject(JSONObject js, String key) {
		boolean value = false;
		if (js.has(key)) {
			try {
				value = js.getBoolean(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	protected String getStringByJSONObject(JSONObject js, String key) {
		String value = null;
		if (js.has(key)) {
			try {
				value = js.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	protected long getLongByJSONObject(JSONObject js, String key) {
		long value = 0;
		if (js.has(key)) {
			try {
				value = js.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	protected double getDoubleByJSONObject(JSONObject js, String key) {
		double value = 0;
		if (js.has(key)) {
			try {
				value = js.getDouble(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
}
