/*
 * Title screen for posting a dynamic. The back icon closes it. The right icon is switched to
 * visible, given the done drawable, and opens MyDynamicActivity. No content is sent or stored in
 * this file.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

public class PublicDynamicActivity extends TitleActivity {

	private TextView ftTitleText;
	private ImageView leftBtn;
	private ImageView rightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_public_dynamic_activity);
		
		initView();
	}
	
	private void initView() {
		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		ftTitleText.setText("发布动态");
		
		leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rightBtn = (ImageView) findViewById(R.id.right_bt);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.ft_done);
		// Only navigation happens here: nothing from this screen is passed along in the intent.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//发布动态后跳转到我的动态界面
				Intent intent = new Intent(PublicDynamicActivity.this, MyDynamicActivity.class);
				// finish() is not called, so this screen stays beneath MyDynamicActivity.
				startActivity(intent);
			}
		});
	}
	
}
