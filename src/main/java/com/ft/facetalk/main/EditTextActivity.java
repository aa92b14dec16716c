/*
 * Shows one profile text for editing and returns it trimmed with RESULT_OK. Back finishes with no
 * result, so the caller sees RESULT_CANCELED.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

/**
 * Edits one text of the profile: "hint" names which (name, qianming or jieshao) and "param" is
 * the text now. Saving gives back "hint" and the new "value".
 */
public class EditTextActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_edit_modify);
		// Any hint other than name or qianming gets the third title.
		final String hint = getIntent().getStringExtra("hint");
		((TextView) findViewById(R.id.tv_title)).setText(hint.equals("name") ? "修改昵称" : hint.equals("qianming") ? "个性签名" : "个人介绍");
		final EditText content = (EditText) findViewById(R.id.et_content);
		content.setText(getIntent().getStringExtra("param"));
		findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView save = (TextView) findViewById(R.id.ibtn_menu);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hint comes back unchanged so one result handler can tell which field changed;
				// trim drops outer spaces, so a text of only blanks returns "".
				setResult(RESULT_OK, new Intent().putExtra("hint", hint).putExtra("value", content.getText().toString().trim()));
				finish();
			}
		});
	}
}
