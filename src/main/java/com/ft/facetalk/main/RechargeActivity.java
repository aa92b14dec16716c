/*
 * Top-up screen shell: it sets the layout and title and wires a back icon that closes the screen.
 * onDestroy only calls super.
 */
package com.ft.facetalk.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

public class RechargeActivity extends TitleActivity {

	private TextView ftTitleText;
	private ImageView leftBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_recharge_activity);
		
		initView();
	}
	
	private void initView() {
		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		
		ftTitleText.setText("充值");
		
		leftBtn = (ImageView) findViewById(R.id.left_bt);
		// Unlike the other title screens here, the back icon is explicitly made visible before its
		// click handler is set.
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
