/*
 * Shows a confirmation screen before a paid video chat. The launching intent supplies the
 * partner's nickname, topic subject, creation time, per-minute price and photo URL, and onCreate
 * reads them into fields and renders them. onCreate also registers a receiver for the
 * start-complete and close-complete broadcasts, then asks the application's QavsdkControl to start
 * its context with the stored user id and signature. Confirming forwards the launch extras to
 * CallActivity and waits for a result; cancelling just finishes. The receiver registered during
 * creation is unregistered in onDestroy, so registration and removal are paired over the
 * activity's lifetime.
 */
package com.ft.facetalk.main;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.FacetalkApp;
import com.ft.facetalk.Setting;
import com.ft.facetalk.control.QavsdkControl;
import com.ft.facetalk.control.StartContextReceiver;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.socket.ParentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class FaqiLiaotianActivity extends ParentActivity {
	/**
	 * Request code passed to startActivityForResult, so the result coming back from CallActivity
	 * can be told apart from other results.
	 */
	private static final int CALL_REQUEST_CODE = 0x1;
	protected Button btn_ok,btn_cancel;
	private String id,nickname,subject,gmtCreate;
	private int talkPrice;
	private Bitmap bm;
	private Dialog cDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTittleBar();
		setContentView(R.layout.ft_faqiliaotian);
		// getData must run before initView, because initView builds its prompt text from the
		// fields getData fills; in the other order every string would still be null and the price
		// 0.
		getData();
		initView();
		startQAvContext();
	}

	private void initTittleBar() {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so older devices skip it and
		// only get the tint manager below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
    		setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// parseColor reads the string as #AARRGGBB; the zero alpha makes the status bar tint fully
		// transparent, so the layout shows through under the translucent bar.
		tintManager.setTintColor(Color.parseColor("#00000000"));

	}
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit and AND with its complement clears only that
			// bit, so every other window flag keeps its value.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void getData(){
		Intent it = this.getIntent();
		this.id = it.getStringExtra("id");
		this.nickname = it.getStringExtra("nickname");
		this.subject = it.getStringExtra("subject");
		this.gmtCreate = it.getStringExtra("gmtCreate");
		// talkPrice falls back to 0 when the extra is absent; missing string extras stay null, and
		// string concatenation in initView would then print the word null.
		this.talkPrice = it.getIntExtra("talkPrice",0);
	}

	/**
	 * Kept as a field so onDestroy can unregister the same instance; it stays null until
	 * startQAvContext assigns it.
	 */
	StartContextReceiver mBroadcastReceiver  ;
	private void startQAvContext(){
		mBroadcastReceiver =  new StartContextReceiver(new StartContextReceiver.QAVConnectionListener() {
			@Override
			public void notifyConnection(int result, String error) {
			}
		});

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_START_CONTEXT_COMPLETE");
		intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_CLOSE_CONTEXT_COMPLETE");
		// The receiver is registered before startContext is called, so the completion broadcasts
		// this start produces have a listener in place.
		registerReceiver(mBroadcastReceiver, intentFilter);

		QavsdkControl mQavsdkControl = ((FacetalkApp)getApplication()).getQavsdkControl();
		// The numeric user id is turned into a String by concatenating it with an empty string,
		// then passed with the stored signature.
		mQavsdkControl.startContext(Setting.getInstance().getUserId()+"", Setting.getInstance().getUserSig());
	}

	@Override
	protected void doAction(String action) {

	}

	protected void initView(){
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(onClickListener);
		btn_cancel.setOnClickListener(onClickListener);
		ImageView image = (ImageView) findViewById(R.id.image);
		// The photo URL is read straight from the intent, not from a field; the application
		// supplies display options built from 360 and a fallback drawable.
		ImageLoader.getInstance().displayImage(this.getIntent().getStringExtra("photourl"), image,((FacetalkApp)this.getApplication()).getNormalImageOptions(360,R.drawable.ft_bad_normal));

		TextView ft_key_1 = (TextView) findViewById(R.id.ft_key_1);
		ft_key_1.setText("你想与用户"+this.nickname+"就"+this.gmtCreate+"发布的话题'"+this.subject+"'进行交流吗？");

		TextView ft_key_2 = (TextView) findViewById(R.id.ft_key_2);
		// The price is inserted as given, e.g. a talkPrice of 5 shows 5 coins per minute.
		ft_key_2.setText("与TA交流您将支出"+this.talkPrice+"金币/分钟");


	}
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves both buttons and dispatches on view id; any other id falls
			// through the switch with no action.
			switch(v.getId()){
				case R.id.btn_ok:
					toChat();
					break;
				case R.id.btn_cancel:
					toCancelChat();
					break;


			}
		}
	};
	protected void loadTopicDetail(){
		String url = "";
		Task task = new Task(interfaceHandler,url,"",0,null);
		MyHandler.putTask(task);
	}

	HttpResponseInterface interfaceHandler = new HttpResponseInterface() {
		@Override
		public void handMsg(String objs) {

		}
	};
	protected void toChat(){
		// Every extra is re-read from the launching intent instead of from the fields getData
		// filled. id and topicId are read as long with default 0, and talkPrice and type as int
		// with default 0, so missing values reach CallActivity as zeros or null strings.
		Intent intent = new Intent(this, CallActivity.class);
		intent.putExtra("userid",this.getIntent().getLongExtra("id",0));
		intent.putExtra("where","call");
		intent.putExtra("photourl",this.getIntent().getStringExtra("photourl"));
		intent.putExtra("nickname",this.getIntent().getStringExtra("nickname"));
		intent.putExtra("gender",this.getIntent().getStringExtra("gender"));
		intent.putExtra("age",this.getIntent().getStringExtra("age"));
		intent.putExtra("talkPrice",this.getIntent().getIntExtra("talkPrice",0));
		intent.putExtra("topicId",this.getIntent().getLongExtra("topicId",0));
		intent.putExtra("type",this.getIntent().getIntExtra("type",0));
		intent.putExtra("userinfo",this.getIntent().getStringExtra("userinfo"));
		startActivityForResult(intent, CALL_REQUEST_CODE);
	}
	protected void toCancelChat(){
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mBroadcastReceiver is assigned only in startQAvContext, so this check skips
		// unregistering if that step never ran.
		if(mBroadcastReceiver!=null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause here pairs with the resume call in onResume, so each visible period
		// is reported as one session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
