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
 * SDK 35 asks the system for the SDK sandbox's package: a test names this class in @Config's
 * shadows and calls prepare() before the host starts.
 */
@Implements(ApplicationPackageManager.class)
public class EmbeddedActivities extends ShadowApplicationPackageManager {

	@Implementation
	protected String getSdkSandboxPackageName() {
		return "com.android.sdksandbox";
	}

	public static void prepare() {
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
	}
}
