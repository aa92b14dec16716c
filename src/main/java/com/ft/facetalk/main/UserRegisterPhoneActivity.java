/*
 * Takes a phone number, asks the server for a captcha, and opens UserRegisterAccountActivity with
 * the phone once the typed code matches. The send button calls HttpManager. Its answer comes back
 * later through MessageDump to onMsg, as an HTTP_REG_CAPTCHA message carrying the captcha and its
 * phone. Registration with MessageDump happens in onCreate and is undone in onDestroy with the key
 * it returned.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.sns.HttpManager;
import com.ft.facetalk.sns.TaskType;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.MessageDump;
import com.ft.facetalk.util.TimeCountUtil;
import com.umeng.analytics.MobclickAgent;

/** Sign-up's first step: a phone number and the captcha sent to it. */
public class UserRegisterPhoneActivity extends TitleActivity implements IMsgCallback {
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button sendBtn;
	/** The captcha last sent, and the phone it was sent to. */
	private String captcha;
	private String captchaPhone;

	/**
	 * Key MessageDump gave on registration; onDestroy needs it to unregister.
	 */
	private String mCallbackKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_user_register_phone);

		showTitle(this, "手机注册");

		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		codeEdit = (EditText) findViewById(R.id.code_edit);
		sendBtn = (Button) findViewById(R.id.ft_fasong);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				if (!FaceTalkUtil.isMobileNO(phone)) {
					FaceTalkUtil.showToast(UserRegisterPhoneActivity.this, "请输入正确的手机号码");
					return;
				}
				// The button stays disabled until the answer arrives, so one press sends one
				// request. onMsg enables it again on failure.
				sendBtn.setEnabled(false);
				HttpManager.getInstance().getRegCaptchaData(phone);
			}
		});

		findViewById(R.id.ft_next_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				// The phone is checked too, so a code sent to one number does not pass after the
				// number is edited. A null captcha means no code has arrived yet.
				if (captcha == null || !phone.equals(captchaPhone)
						|| !codeEdit.getText().toString().trim().equals(captcha)) {
					FaceTalkUtil.showToast(UserRegisterPhoneActivity.this, "验证码错误");
					return;
				}
				Intent intent = new Intent(UserRegisterPhoneActivity.this, UserRegisterAccountActivity.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
			}
		});

		mCallbackKey = MessageDump.getInstance().RegistryCallback(this);
	}

	@Override
	public void onMsg(AppMessage msg) {
		// Every message MessageDump dispatches reaches this method, so other types are ignored
		// here.
		if (msg.getMessageType() != TaskType.HTTP_REG_CAPTCHA) {
			return;
		}
		if (msg.getRc() == 1) {
			captcha = msg.getS1();
			captchaPhone = msg.getS2();
			FaceTalkUtil.showToast(this, "验证码已发送，请查收");
			new TimeCountUtil(60000L, 1000L, sendBtn).start();
		} else {
			sendBtn.setEnabled(true);
			FaceTalkUtil.showToast(this, "获取验证码失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageDump.getInstance().UnRegistryCallback(mCallbackKey);
		mCallbackKey = null;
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
