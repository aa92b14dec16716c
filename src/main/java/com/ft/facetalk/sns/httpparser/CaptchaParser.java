/*
 * Parses a captcha response, returning the integer in code and keeping the captcha and phone
 * strings found under data for the getters; unlike the account parsers it writes nothing to shared
 * settings.
 */
package com.ft.facetalk.sns.httpparser;

import org.json.JSONObject;

public class CaptchaParser extends Parser {
	private static final String KEY_DATA = "data";
	private static final String KEY_CAPTCHA = "captcha";
	private static final String KEY_PHONE = "phone";
	
	private String captcha;
	private String phone;

	public int parse(String jsonStr) {
		// Remains -1 on malformed JSON or a non-numeric code; fields absent from data stay null.
		int ret = -1;
		
		try {
			jo = new JSONObject(jsonStr);

			if (jo.has(RESPONSE_KEY)) {
				String rc = jo.getString(RESPONSE_KEY);
				if (rc != null) {
					ret = Integer.parseInt(rc);
				}
				
				if (jo.has(KEY_DATA)) {
					JSONObject jsonObjectData = jo.getJSONObject(KEY_DATA);
					if (jsonObjectData.has(KEY_CAPTCHA)) {
						this.captcha = jsonObjectData.getString(KEY_CAPTCHA);
					}
					
					if (jsonObjectData.has(KEY_PHONE)) {
						this.phone = jsonObjectData.getString(KEY_PHONE);
					}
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

	public String getCaptcha() {
		return captcha;
	}
	public String getPhone() {
		return phone;
	}
	
}
