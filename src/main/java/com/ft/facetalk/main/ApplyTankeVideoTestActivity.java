/*
 * Shows the audio/video test step of the application. The title is set to "作为谈客" and the back
 * arrow finishes the screen. Tapping the submit text opens SubmitSuccessActivity without finishing
 * this one, so back returns here.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

/**
 * 申请谈客， 作为谈客时测试音视频
 * 
 *
 */
public class ApplyTankeVideoTestActivity extends TitleActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_apply_for_tanke_videotest);
		
		// The two setup methods touch separate views, so their order does not matter.
		initView();
		initTopView();
	}

	private void initTopView()
	{
		((TextView)findViewById(R.id.ft_title_text_view)).setText("作为谈客");
		ImageView leftBtn = (ImageView)findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	}

	private void initView()
	{
		TextView tv = (TextView)findViewById(R.id.ft_apply_for_tanke_video_submit);
		tv.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(getBaseContext(), SubmitSuccessActivity.class);
				startActivity(it);
			}
		});
	}
}
