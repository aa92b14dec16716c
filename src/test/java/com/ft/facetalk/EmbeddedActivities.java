/*
 * A Robolectric shadow of ApplicationPackageManager plus a static setup step, used together by the
 * test application.
 */
package com.ft.facetalk;

import android.app.ActivityThread;
import android.app.ApplicationPackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets Robolectric start the activities that a tab host embeds (LocalActivityManager), which on
 * SDK 35 asks the system context for the SDK sandbox's package. robolectric.properties names this
 * shadow, and TestFacetalkApp calls prepare().
 */
@Implements(ApplicationPackageManager.class)
public class EmbeddedActivities extends ShadowApplicationPackageManager {

	@Implementation
	protected String getSdkSandboxPackageName() {
		// Returns a fixed package name instead of the framework lookup, so the call yields a value
		// under Robolectric.
		return "com.android.sdksandbox";
	}

	public static void prepare() {
		// Replaces ActivityThread's system context by reflection with the test application's base
		// context. Call it only after the application exists.
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
	}
}
