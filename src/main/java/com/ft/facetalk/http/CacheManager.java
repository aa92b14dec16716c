/*
 * Lazily creates one instance over a private preferences file kept apart from Setting's, so cache
 * keys never clash with settings; only the context from the first call is used.
 */
package com.ft.facetalk.http;

import android.content.Context;
import android.content.SharedPreferences;

/** Text kept between runs under a key; "" for a key never kept. */
public class CacheManager {
	private static CacheManager instance;

	private final SharedPreferences prefs;

	private CacheManager(Context context) {
		// The application context, so the singleton keeps no activity.
		prefs = context.getApplicationContext().getSharedPreferences("facetalk_cache", Context.MODE_PRIVATE);
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager(context);
		}
		return instance;
	}

	public String getStringCache(String key) {
		return prefs.getString(key, "");
	}

	public void putStringCache(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
