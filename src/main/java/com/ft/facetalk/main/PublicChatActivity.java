/*
 * Title screen for posting a chat request. It registers itself with the MessageDump singleton as a
 * message callback when created, keeps the key it gets back, and unregisters with that key when
 * destroyed. Incoming messages reach onMsg but cause no visible effect.
 */
package com.ft.facetalk.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.MessageDump;

public class PublicChatActivity extends TitleActivity implements IMsgCallback {

	private TextView ftTitleText;
	private ImageView leftBtn;
	/**
	 * Key returned by RegistryCallback. It is non-null only between onCreate and onDestroy, and it
	 * is the sole handle used to unregister.
	 */
	private String mCallbackKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_public_chat_activity);
		
		initView();
		// Runs after initView, so the views already exist if a callback touches them.
		mCallbackKey = MessageDump.getInstance().RegistryCallback(this);
	}

	private void initView() {
		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		ftTitleText.setText("发布聊天需求");
		
		leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onMsg(AppMessage msg) {
		// The message type is read and discarded, so no message changes this screen.
		msg.getMessageType();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregisters with the key saved in onCreate, then clears the key.
		MessageDump.getInstance().UnRegistryCallback(mCallbackKey);
        mCallbackKey = null;
	}
}
