/*
 * Parses an account response: it reads the string field code as the integer result and, when a
 * data object is present, copies its id, phone and nickname into this parser and into the Setting
 * singleton. Callers use the returned code and can read the stored fields through the getters
 * afterwards.
 */
package com.ft.facetalk.sns.httpparser;

import com.ft.facetalk.Setting;

import org.json.JSONObject;

public class AccountParser extends Parser {
	private static final String KEY_DATA = "data";
	private static final String KEY_USER_ID = "id";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_USER_NAME = "nickname";
	private long id;
	private String phone;
	private String userName;
	
	
	public int parse(String jsonStr) {
		// Stays -1 unless code is present and parses as an integer; a later failure inside data
		// keeps the code already read.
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
						Setting.getInstance().setUserId(id);
					}
					
					if (jsonObjectData.has(KEY_PHONE)) {
						this.phone = jsonObjectData.getString(KEY_PHONE);
						Setting.getInstance().setPhone(phone);
					}
					
					if (jsonObjectData.has(KEY_USER_NAME)) {
						this.userName = jsonObjectData.getString(KEY_USER_NAME);
						Setting.getInstance().setUserName(userName);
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
	public String getUserName() {
		return userName;
	}
	
}
