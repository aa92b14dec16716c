/*
 * Shows the signed-in user's own profile page: it builds a menu of rows that each open another
 * activity, then requests the user's profile from the server and fills in the name, balance and
 * head photo when the reply succeeds. onCreate inflates the layout and wires the views in
 * initView, which starts the request last, so every view is assigned before dataBind can touch it.
 * The activity registers with MessageDump in onCreate and removes that registration in onDestroy
 * using the key it got back. It also reports pause and resume to the analytics agent.
 */
package com.ft.facetalk.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.MessageDump;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class WodeActivity extends Activity implements IMsgCallback {
	
	private RelativeLayout myInfoLayout;
	private RelativeLayout myDyLayout;
	private RelativeLayout myJlLayout;
	private RelativeLayout asPLayout;
	private View mySettingLayout;
	private RelativeLayout myGZLayout;
	private RelativeLayout asTalkerLayout;
	private TextView tv_name;
	private TextView tv_qianming;
	private TextView tv_money;
	private TextView tv_quan;
	private View btn_recharge;
	/**
	 * Holds the last successful profile payload from dataBind; it stays null until a reply with
	 * code 0000 arrives.
	 */
	protected JsonObject json_profile_info = null;
	

	private CheckBox cb;

	/**
	 * Key returned by the MessageDump registration; onDestroy passes it back to unregister and
	 * then clears it.
	 */
	private String mCallbackKey;
	protected ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_myinfo_activity);
		// initView must run after setContentView, because each findViewById inside it reads the
		// inflated layout; it also fires the profile request.
		initView();
		// 注册消息接收通知
		mCallbackKey = MessageDump.getInstance().RegistryCallback(this);
	}

	private void initView() {
		// 通过ID找到对应的组件
		image=(ImageView) findViewById(R.id.ft_head_icon);
		myInfoLayout = (RelativeLayout) findViewById(R.id.my_info_layout);
		// 注册我的资料点击事件监听
		myInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转到PersonalDataActivity
				Intent intent = new Intent(WodeActivity.this,PersonalDataActivity.class);
				startActivity(intent);
			}
		});
		// 注册我的动态点击事件监听
		myDyLayout = (RelativeLayout) findViewById(R.id.my_dy_layout);
		myDyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转到MyDynamicActivity
				Intent intent = new Intent(WodeActivity.this,MyDynamicActivity.class);
				startActivity(intent);
			}
		});

		// 注册聊天记录点击事件监听
		myJlLayout = (RelativeLayout) findViewById(R.id.my_jl_layout);
		myJlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转到MyChatLogActivity
				Intent intent = new Intent(WodeActivity.this,MyChatLogActivity.class);
				startActivity(intent);
			}
		});
		btn_recharge = findViewById(R.id.my_charge_layout);
		// 注册充值点击事件监听
		btn_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 页面跳转到RechargeActivity
				Intent intent = new Intent(WodeActivity.this,RechargeActivity.class);
				startActivity(intent);
			}
		});
		
		mySettingLayout = findViewById(R.id.setting_iv);
		// 注册设置点击事件监听
		mySettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WodeActivity.this,SettingActivity.class);
				startActivity(intent);
			}
		});
		// 注册我的关注点击事件监听
		myGZLayout = (RelativeLayout) findViewById(R.id.my_gz_layout);
		myGZLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WodeActivity.this,MyAttentionActivity.class);
				startActivity(intent);
			}
		});
		// 注册申请成为谈客点击事件监听
		asTalkerLayout = (RelativeLayout) findViewById(R.id.as_tk_layout);
		asTalkerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WodeActivity.this,ApplyForTankeActivity.class);
				startActivity(intent);
			}
		});

		cb = (CheckBox) findViewById(R.id.on_image_view);
		// The checkbox only swaps its own on/off image here; this class does not store or send the
		// checked state anywhere.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb.setButtonDrawable(R.drawable.ft_on);
				} else {
					cb.setButtonDrawable(R.drawable.ft_off);
				}
			}
		});
		
		tv_name=(TextView) findViewById(R.id.name_text_view);
		tv_qianming=(TextView) findViewById(R.id.tv_like);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_quan=(TextView) findViewById(R.id.tv_quan);
		// Called last, so tv_name, tv_money, tv_quan and image are already assigned when a reply
		// reaches dataBind.
		loadUserInfo();
	}
	
	/**
	 * Posts one request to MyHandler that carries the current user id under the key id; the
	 * callback hands the reply body string to dataBind.
	 */
	protected void loadUserInfo() {
		Params params=new Params();
		params.setData("id", Setting.getInstance().getUserId());
		
		MyHandler.putTask(new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String val) {
				dataBind(val);
			}
		}, FTUrl.getWode(), params,7, null));
	}

	protected void dataBind(String val) {
		HttpResponseResult h=new HttpResponseResult(val);
		// Only the success code 0000 updates the views; any other code leaves the screen unchanged
		// and json_profile_info keeps its previous value.
		if(h.getCode().equals("0000")){
			JsonObject obj=h.getDataAsJsonObject();
			this.json_profile_info=obj;
			// The payload must carry nickname, balance and photo, because a missing key gives null
			// here and the getAs call throws. A photo that is JSON null leaves the default head.
			tv_name.setText(obj.get("nickname").getAsString());
			// The balance is read as an int and turned into text by concatenation, so 120 becomes
			// "120"; both tv_money and tv_quan are filled from this same balance key.
			tv_money.setText(obj.get("balance").getAsInt()+"");
			tv_quan.setText(obj.get("balance").getAsInt()+"");
			if(!obj.get("photo").isJsonNull()){
				ImageLoader.getInstance().displayImage(obj.get("photo").getAsString(), image);
			}
			
		}
		
	}

	@Override
	public void onMsg(AppMessage msg) {
		msg.getMessageType();
	}

	/**************************** 定义activity生命周期处理逻辑 *******************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands back the key obtained in onCreate, which pairs the one registration with one
		// removal.
		MessageDump.getInstance().UnRegistryCallback(mCallbackKey);
		mCallbackKey = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired across onPause and onResume for this
		// activity.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
