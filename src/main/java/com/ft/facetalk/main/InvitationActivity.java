/*
 * Chooses the talker or user card from the intent extras and shows it with a back button.
 */
package com.ft.facetalk.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

/**
 * An invitation card: to users (extra "type" 1) or to talkers (the office sends "topic" 2 for
 * that one).
 */
public class InvitationActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_activity_layout);
		// type wins and topic is read only when type is absent, 1 when both are absent: topic 2
		// alone gives talkers, type 1 with topic 2 gives users.
		boolean talkers = getIntent().getIntExtra("type", getIntent().getIntExtra("topic", 1)) == 2;
		((TextView) findViewById(R.id.ft_title_text_view)).setText(talkers ? "邀请谈客" : "邀请用户");
		((ImageView) findViewById(R.id.invitation_top_bg)).setImageResource(talkers ? R.drawable.invitation_talker : R.drawable.invitation_user);
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
