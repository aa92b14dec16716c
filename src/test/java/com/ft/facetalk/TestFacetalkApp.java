/*
 * Extends the app's application class for tests. After the normal onCreate it calls
 * EmbeddedActivities.prepare() and registers lifecycle callbacks. The only callback that does any
 * work is onActivityCreated, which copies each activity's framework mParent into its Robolectric
 * shadow so that getParent() returns the embedding host.
 */
package com.ft.facetalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app as Robolectric runs it in tests: it can start the activities that a tab host embeds,
 * and they know their host (getParent(), which Robolectric's activities keep apart).
 */
public class TestFacetalkApp extends FacetalkApp {

	@Override
	public void onCreate() {
		super.onCreate();
		EmbeddedActivities.prepare();
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Read by reflection from the framework field; it is null for ordinary top-level
				// activities, which are left untouched.
				Activity host = ReflectionHelpers.getField(activity, "mParent");
				if (host != null) {
					shadowOf(activity).setParent(host);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
