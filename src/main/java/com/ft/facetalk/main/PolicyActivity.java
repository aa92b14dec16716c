/*
 * Shows one of two bundled text files in a scrollable text view, with a matching title, and picks
 * between them by the launching intent's "tanke_page" extra. The menu view is hidden and the back
 * button closes the screen. The onDestroy and doAction overrides add no behaviour.
 */
package com.ft.facetalk.main;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.socket.ParentActivity;
import com.ft.facetalk.util.FaceTalkUtil;

public class PolicyActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_text);
		TextView tv = (TextView) findViewById(R.id.text);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());// 将textView设置为可滚动的
		// Any non-empty value picks tanke_page.txt. The value itself is never read beyond this
		// check, and a missing or empty extra falls through to policy.txt.
		if (getIntent().getStringExtra("tanke_page") != null && !getIntent().getStringExtra("tanke_page").equals("")) {
			tv.setText(FaceTalkUtil.getRawTextAsString("tanke_page.txt", this));
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText("谈客自律承诺书");
		} else {
			tv.setText(FaceTalkUtil.getRawTextAsString("policy.txt", this));
			((TextView) findViewById(R.id.tv_title)).setText("用户协议");
		}
		((TextView) findViewById(R.id.ibtn_menu)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.ibtn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The body is empty, so any string passed in here is ignored.
	 */
	@Override
	protected void doAction(String ret) {

	}

}
