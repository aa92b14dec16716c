/*
 * Handles account login. The login button checks the two text fields, stores the typed account
 * name, and posts a sign-in request whose JSON body wraps the credentials under "data" inside the
 * common parameters. The response callback parses the result. On code "0000" it copies the
 * returned identity fields into the Setting singleton, then opens ContentMainActivity. Separately,
 * the activity registers with MessageDump in onCreate and unregisters in onDestroy, so onMsg can
 * also react to HTTP_USER_LOGIN messages while the activity is alive.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.sns.TaskType;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.MessageDump;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UserLoginActivity extends TitleActivity implements IMsgCallback {
	private TextView ftTitleText;
	private ImageView leftBtn;
	private EditText accountEdit;
	private EditText pwdEdit;
	private Button ftLoginBtn;
	private TextView ftForget;

	/**
	 * Key returned by MessageDump registration; onDestroy needs it to unregister, and it is
	 * cleared afterwards.
	 */
	private String	mCallbackKey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_user_login);

		initView();
		// 注册消息回调
		mCallbackKey = MessageDump.getInstance().RegistryCallback(this);
	}

	private void initView() {

		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		ftTitleText.setText("登录");

		leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		accountEdit = (EditText) findViewById(R.id.edit_account);
		pwdEdit = (EditText) findViewById(R.id.edit_pwd);

		ftLoginBtn = (Button) findViewById(R.id.ft_login_btn);
		ftLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountString = accountEdit.getText().toString();
				String pwdString = pwdEdit.getText().toString();
				// 保存账号到SharedPreference
				FaceTalkUtil.saveSharedPreference("username",accountString,UserLoginActivity.this);

				// getText().toString() yields a string here, so the empty-string comparisons do
				// the real filtering: both fields must be non-empty before a request is sent.
				if (accountString == null || pwdString == null
						|| "".equalsIgnoreCase(accountString)
						|| "".equalsIgnoreCase(pwdString)) {
					FaceTalkUtil.showToast(UserLoginActivity.this, "账号和密码都不能为空！");
					return;
				}

				signin(accountString,pwdString);
			}
		});

		ftForget = (TextView) findViewById(R.id.ft_text_version);
		ftForget.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent it = new Intent(UserLoginActivity.this, UserFindPwdActivity.class);
				startActivity(it);
			}
		});
	}

	public void signin(String username, String password){
		//初始化用户名
		Setting.getInstance().setUserName(username);
		JsonObject params = FTUrl.getCommonParams();

		JsonObject object = new JsonObject();
		object.addProperty("username", username);
		object.addProperty("password", password);

		params.add("data", object);
		params.addProperty("appid", "");

		HashMap<String, String> map = new HashMap<String, String>();
		// The whole JSON body travels as one form field named param, e.g.
		// {...,"data":{"username":"a","password":"b"},"appid":""}.
		map.put("param", params.toString());

		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(final String objs) {
				final JsonObject object = FTUrl.getHttpResponseObject(objs);

				HttpResponseResult result = new HttpResponseResult(objs);
				// Success path: appid, id, token, type and usersig must all be present in data, or
				// the get(...) calls fail. type is stored as text under type and again, re-read as
				// an int, under usertype.
				if (result.getCode().equals("0000")) {
					String appid = result.getDataAsJsonObject().get("appid").getAsString();
					long userid = result.getDataAsJsonObject().get("id").getAsLong();
					String token = result.getDataAsJsonObject().get("token").getAsString();
					String type = result.getDataAsJsonObject().get("type").getAsString();
					Setting.getInstance().setValue("type",type);
					String usersig = result.getDataAsJsonObject().get("usersig").getAsString();
					Setting.getInstance().setUserSig(usersig);
					Setting.getInstance().setAppId(appid);
					Setting.getInstance().setUserId(userid);
					Setting.getInstance().setValue("token",
								token);
					Setting.getInstance().setAccountInfo(object.get("data").getAsJsonObject());
					Setting.getInstance().setValue("usertype",result.getDataAsJsonObject().get("type").getAsInt()+"");
					final Intent intent = new Intent(UserLoginActivity.this,
							ContentMainActivity.class);
					startActivity(intent);
				} else if("9001".equals(result.getCode())) {
					FaceTalkUtil.showToast(UserLoginActivity.this.getApplicationContext(), result.getMessage());
				}

			}
		}, FTUrl.getSignin(), map, 7,
				FaceTalkDialog.getInstance().getDialog(this));

		// Only queues the task; the response arrives later through handMsg and nothing here waits
		// for it.
		MyHandler.putTask(task);
	}

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		case TaskType.HTTP_USER_LOGIN:
			// rc 1 means success for this message type; any other value shows the failure toast.
			if (msg.getRc() == 1) {
				Intent intent = new Intent(this, ContentMainActivity.class);
				startActivity(intent);
			} else {
				FaceTalkUtil.showToast(this, "登录失败");
			}
			break;

		default:
			break;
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
		// Paired with MobclickAgent.onResume in onResume so the analytics library can time each
		// visible session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
