package com.ft.facetalk.main;

import android.os.Bundle;

import cn.soldafen.nodemediaclient.R;

/** The entry of a user who is not signed in: the ways to log in and to sign up. */
public class MainActivity extends TransparentTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_main);
	}
}
