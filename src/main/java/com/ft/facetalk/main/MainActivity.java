/*
 * Shows the signed-out start screen, whose login button opens UserLoginActivity and whose sign-up
 * button opens UserRegisterPhoneActivity. The screen is not finished, so it stays beneath either
 * one.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.soldafen.nodemediaclient.R;

/** The entry of a user who is not signed in: the ways to log in and to sign up. */
public class MainActivity extends TransparentTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_main);
		findViewById(R.id.ft_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, UserLoginActivity.class));
			}
		});
		findViewById(R.id.ft_signup_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-up starts at the phone step, which hands the checked phone on to the
				// account step.
				startActivity(new Intent(MainActivity.this, UserRegisterPhoneActivity.class));
			}
		});
	}
}
