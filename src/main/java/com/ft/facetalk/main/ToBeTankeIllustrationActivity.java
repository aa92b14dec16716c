/*
 * Explains how to become a talker and lets the user agree to a pledge with a checkbox. onClickBtn
 * routes clicks by view id: the next button requires the box to be checked before opening
 * ApplyForTankeActivity, the pledge text opens PolicyActivity, and the back icon closes the
 * screen.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.util.FaceTalkUtil;

public class ToBeTankeIllustrationActivity extends TransparentTitleActivity {

	private CheckBox cb; // 是否同意谈客自律承诺书
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tanke_illustration_layout);
		initCheckBox();
		
	}
	
	private void initCheckBox() {
		cb = (CheckBox) findViewById(R.id.tanke_illustration_cb);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
	}
	
	public void onClickBtn(View v) {
		int id = v.getId();
		if (id == R.id.next_btn) {//下一步
			// The checkbox state is read only here, when the button is pressed, so the empty
			// change listener has no effect on this check.
			if(!cb.isChecked()) {
				FaceTalkUtil.showToast(ToBeTankeIllustrationActivity.this, "未同意《谈客自律承诺书》，不能申请成为谈客");
			} else {//进入谈客申请页面
				Intent it = new Intent(ToBeTankeIllustrationActivity.this, ApplyForTankeActivity.class);
				startActivity(it);
			}
		} else if (id == R.id.tanke_illustration_page_tv) { // 进入谈客承诺页面
			Intent it = new Intent(ToBeTankeIllustrationActivity.this, PolicyActivity.class);
			it.putExtra("tanke_page", "anything");
			startActivity(it);
		} else if (id == R.id.left_iv) {
			finish();
		}
	}
}
