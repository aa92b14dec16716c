/*
 * Reads only the integer code from a response, returning -1 when it is missing or cannot be
 * parsed.
 */
package com.ft.facetalk.sns.httpparser;

import org.json.JSONObject;

public class RcParser extends Parser {
	public int parse(String jsonStr) {
		int ret = -1;

		try {
			// Parses into a local, so jo stays the empty object.
			JSONObject jsonObject = new JSONObject(jsonStr);

			if (jsonObject.has(RESPONSE_KEY)) {
				String rc = jsonObject.getString(RESPONSE_KEY);
				if (rc != null) {
					ret = Integer.parseInt(rc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public void release() {
		jo = null;
	}

	
}
