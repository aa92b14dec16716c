/*
 * Shows a fixed layout with a titled top bar. The bar's left button, made visible here, just
 * finishes the activity, and the screen reads no input and returns no result.
 */
package com.ft.facetalk.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

public class SubmitSuccessActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_apply_tanke_success);
		initTopView();
	}
	
	private void initTopView() {
		TextView ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		ftTitleText.setText("作为谈客");
		
		ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
