/*
 * Parses a member response the same way as the account parser, but without a nickname: returns the
 * integer in code and, from data, stores id and phone both here and in the Setting singleton.
 */
package com.ft.facetalk.sns.httpparser;

import com.ft.facetalk.Setting;

import org.json.JSONObject;

public class MemberParser extends Parser {
	private static final String KEY_DATA = "data";
	private static final String KEY_USER_ID = "id";
	private static final String KEY_PHONE = "phone";
	private long id;
	private String phone;
	
	public int parse(String jsonStr) {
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
					if (jsonObjectData.has(KEY_USER_ID)) {
						this.id = jsonObjectData.getLong(KEY_USER_ID);
						// Setting is updated as each key is read, so a failure on phone still
						// leaves the new id saved.
						Setting.getInstance().setUserId(id);
					}
					
					if (jsonObjectData.has(KEY_PHONE)) {
						this.phone = jsonObjectData.getString(KEY_PHONE);
						Setting.getInstance().setPhone(phone);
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

	public long getId() {
		return id;
	}
	public String getPhone() {
		return phone;
	}
	
}
