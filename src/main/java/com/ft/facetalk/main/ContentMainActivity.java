package com.ft.facetalk.main;

import android.app.Activity;

/** The signed-in user's main screen. */
public class ContentMainActivity extends Activity {
}
