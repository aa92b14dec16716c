/*
 * Shows an incoming-call screen built from the "messageValue" and "type" extras. Tapping the
 * answer icon opens the publisher when type is 0, or else the player. Each opened screen receives
 * the opposite type value, the raw message and a stream suffix built from the parsed receiver id,
 * and then this screen finishes.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.soldafen.nodemediaclient.LivePlayerDemoActivity;
import cn.soldafen.nodemediaclient.LivePublisherDemoActivity;
import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.socket.MessageParser;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;

public class CalledActivity extends TitleActivity implements IMsgCallback {
	
	private String messageValue;
	private ImageView answerIconBtn;
	private MessageParser messageParser;
	/**
	 * A missing "type" extra keeps -1, which takes the player branch on answer.
	 */
	private int type=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_called_activity);
		messageValue = getIntent().getStringExtra("messageValue");
		type = getIntent().getIntExtra("type", -1);
		// The message is parsed once here, and the click handler reuses the result for the
		// receiver id.
		messageParser = new MessageParser(messageValue);
		answerIconBtn = (ImageView)findViewById(R.id.answer_icon_view);
		answerIconBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(type == 0){
					Intent intent = new Intent(CalledActivity.this, LivePublisherDemoActivity.class);
					// The suffix is "ft" followed by the receiver id, so an id of 42 gives "ft42".
					// The player branch builds it the same way.
					intent.putExtra("rtmpRix",  "ft"+messageParser.getRecUid());
					intent.putExtra("type",  1);
					intent.putExtra("messageValue",  messageValue);
					startActivity(intent);	
				}else{
					Intent intent = new Intent(CalledActivity.this, LivePlayerDemoActivity.class);
					intent.putExtra("rtmpRix",  "ft"+messageParser.getRecUid());
					intent.putExtra("messageValue",  messageValue);
					intent.putExtra("type",  0);
					startActivity(intent);
				}
				// Finishing here means Back from the call screen does not return to this ringing
				// screen.
				finish();
			}
		});
	}
	
	@Override
	public void onMsg(AppMessage msg) {
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 reports a network failure. what 1 expects a byte array in obj and only shows
			// the waiting toast.
			switch (msg.what) {
			case 0:
				FaceTalkUtil.showToast(CalledActivity.this, "请求失败，网络异常");
				break;
			case 1:
				byte[] buffer = (byte[]) msg.obj;
				String body = new String(buffer);
				FaceTalkUtil.showToast(CalledActivity.this, "发送视频请求成功,请稍等......");
				break;
			}
		}
	};

}
