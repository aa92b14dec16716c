package com.ft.facetalk;

/** The app as Robolectric runs it in tests: it can start the activities that a tab host embeds. */
public class TestFacetalkApp extends FacetalkApp {

	@Override
	public void onCreate() {
		super.onCreate();
		EmbeddedActivities.prepare();
	}
}
