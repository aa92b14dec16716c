/*
 * Wraps one private preferences file behind a lazily made singleton. String values go through
 * getValue and setValue, while the user id and the shortcut flag are stored as long and boolean
 * under their own keys. Writes use apply, so they land in memory at once and reach disk later.
 * Account data and other settings share the file, and logout removes only the keys in
 * ACCOUNT_KEYS, so values such as "_setting_tag" and the shortcut flag survive it.
 */
package com.ft.facetalk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The app's settings and the signed-in account, kept in SharedPreferences. FacetalkApp calls
 * init once; every value read before it is written is "".
 */
public class Setting {
	/**
	 * Every key that account data uses; a new account key must be added here, or logout leaves it
	 * behind.
	 */
	private static final String[] ACCOUNT_KEYS = { "appid", "userid", "usersig", "token", "phone",
			"username", "accountInfo", "type", "usertype" };
	private static Setting instance;

	private Context context;
	private SharedPreferences prefs;

	public static synchronized Setting getInstance() {
		if (instance == null) {
			instance = new Setting();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context is kept, so the singleton holds no activity.
		this.context = context.getApplicationContext();
		prefs = context.getSharedPreferences("facetalk_setting", Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		return prefs.getString(key, "");
	}

	public void setValue(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public long getUserId() {
		// Stored as a long, unlike the other account values; 0 when no user is saved.
		return prefs.getLong("userid", 0);
	}

	public void setUserId(long userId) {
		prefs.edit().putLong("userid", userId).apply();
	}

	public String getAppId() {
		return getValue("appid");
	}

	public void setAppId(String appId) {
		setValue("appid", appId);
	}

	public String getUserSig() {
		return getValue("usersig");
	}

	public void setUserSig(String userSig) {
		setValue("usersig", userSig);
	}

	public String getPhone() {
		return getValue("phone");
	}

	public void setPhone(String phone) {
		setValue("phone", phone);
	}

	public void setUserName(String userName) {
		setValue("username", userName);
	}

	public JsonObject getAccountInfo() {
		String info = getValue("accountInfo");
		// An empty stored value gives an empty object instead of parsing "".
		return info.equals("") ? new JsonObject() : JsonParser.parseString(info).getAsJsonObject();
	}

	public void setAccountInfo(JsonObject accountInfo) {
		setValue("accountInfo", accountInfo.toString());
	}

	/** A talker (user type 2) is the one who is paid for a talk. */
	public boolean isZhubo() {
		// Compares the stored text, so an absent type reads "" and is not a talker.
		return getValue("type").equals("2");
	}

	/** Forgets the signed-in account; the next start opens the logged-out entry. */
	public void logout() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : ACCOUNT_KEYS) {
			editor.remove(key);
		}
		// One apply for all removals, so the keys go together.
		editor.apply();
	}

	/** Whether the launcher takes shortcuts that the app asks for. */
	public boolean canCreateShortcut() {
		// Needs the context that init stores.
		return context.getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
	}

	public boolean isShortcutCreated() {
		return prefs.getBoolean("shortcutCreated", false);
	}

	public void setShortcutCreated(boolean created) {
		prefs.edit().putBoolean("shortcutCreated", created).apply();
	}
}
