/*
 * Shows the personal settings screen and wires each row to an action: changing the password,
 * ringtone settings, the terms page, an update check, and logout. The version label is filled once
 * from FaceTalkUtil.getCurrVersion. Analytics sessions are reported to MobclickAgent as the screen
 * resumes and pauses.
 */
package com.ft.facetalk.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.util.FaceTalkUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class SettingActivity extends TitleActivity {
	
	private RelativeLayout changePwd;
	private RelativeLayout myLogout;
	private RelativeLayout layout_version;
	private RelativeLayout layout_lingsheng;
	private RelativeLayout layout_xieyi;
	private TextView tv_version;
	private TextView ftTitleText;
	
	private ImageView leftBtn;

	/**
	 * Set to this activity in onCreate before initView runs, because the click listeners use it to
	 * build intents and for the update check.
	 */
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.ft_setting_activity);
		initView();
	}

	private void initView() {
		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		ftTitleText.setText("个人设置");
		leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		changePwd = (RelativeLayout) findViewById(R.id.changePwd_layout);
		changePwd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(SettingActivity.this, UserFindPwdActivity.class);
				startActivity(intent);
			}
		});
		myLogout = (RelativeLayout) findViewById(R.id.logout_layout);
		myLogout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clears the login state, then starts MainActivity as a new task with the old task
				// cleared, so Back cannot return to the screens used while signed in.
				Setting.getInstance().logout();
				startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			}
		});
		layout_lingsheng = (RelativeLayout) findViewById(R.id.lingsheng_layout);
		layout_lingsheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent  = new Intent(SettingActivity.this, LingshengShezhiActivity.class);
				startActivity(intent);
			}
		});
		
		layout_xieyi = (RelativeLayout) findViewById(R.id.fuwutiaokuan);
		layout_xieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent  = new Intent(SettingActivity.this, PolicyActivity.class);
				startActivity(intent);
			}
		});
		
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("当前版本:"+FaceTalkUtil.getCurrVersion(context));

		layout_version = (RelativeLayout) findViewById(R.id.check_version_layout);
		layout_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Asks the Umeng update agent to check for a newer version, using this activity as
				// the context.
				UmengUpdateAgent.update(context);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume below so that the analytics library can time each
		// visit to this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
