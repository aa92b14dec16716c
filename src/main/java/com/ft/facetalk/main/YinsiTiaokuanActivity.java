/*
 * Launch screen that shows the app version and creates a home-screen shortcut once if settings
 * allow it. It then routes onward: a first launch goes straight to the guide page. A later launch
 * waits one second, after which the handler opens ContentMainActivity when a non-empty app id is
 * stored and MainActivity otherwise, and then closes this screen.
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.ShortcutUtil;
import com.umeng.analytics.MobclickAgent;

public class YinsiTiaokuanActivity extends TransparentTitleActivity implements IMsgCallback {

	/**
	 * Created without a Looper argument, so it delivers on the thread that builds the activity,
	 * which lets handleMessage start activities directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Setting.getInstance().getAccountInfo();
			Intent intent = null;
			if (!Setting.getInstance().getAppId().equals("")) {
				intent = new Intent(YinsiTiaokuanActivity.this, ContentMainActivity.class);
			} else {
				intent = new Intent(YinsiTiaokuanActivity.this, MainActivity.class);
			}
			startActivity(intent);
			YinsiTiaokuanActivity.this.finish();
		}
	};
	
	private TextView ftTextVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_loading);
		ftTextVersion = (TextView) findViewById(R.id.ft_text_version);
		ftTextVersion.setText("Ver." + FaceTalkUtil.getCurrVersion(this));

		if (Setting.getInstance().canCreateShortcut()) {
			if (!Setting.getInstance().isShortcutCreated()) {
				ShortcutUtil.createShortcut(this, YinsiTiaokuanActivity.class);
				// The flag is recorded right after creation, so later launches skip the shortcut
				// step.
				Setting.getInstance().setShortcutCreated(true);
			}
		}

		// 这是用于判断是否观看过引导页的数据值，为“”表示未看过
		String isShowGuide = Setting.getInstance().getValue("isyindaoye");
		if (isShowGuide.equals("")) {
			// 如果是第一次启动，跳转到引导页面
			Intent intent = new Intent(this, YindaoyeActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 非第一次启动，加载1秒后自动跳转
			handler.sendMessageDelayed(handler.obtainMessage(), 1000);
		}
	}

	@Override
	public void onMsg(AppMessage msg) {
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
