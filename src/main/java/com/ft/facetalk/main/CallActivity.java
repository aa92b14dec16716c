package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.FacetalkApp;
import com.ft.facetalk.Setting;
import com.ft.facetalk.control.QavsdkControl;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.util.Util;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class  CallActivity extends Activity implements IMsgCallback,OnClickListener{

    private static final String TAG = "CreateRoomActivity";
    private int type=-1;
    
    private static final int DIALOG_QQ_LIST = 0;
    private static final int DIALOG_WAITING = 1;
    private static final int DIALOG_INVITE = 2;
    private static final int DIALOG_CREATE_ROOM = 3;
    private static final int DIALOG_CLOSE_ROOM = 4;
    private static final int DIALOG_CREATE_ROOM_ERROR = 5;
    private static final int DIALOG_CLOSE_ROOM_ERROR = 6;

    private static final int DIALOG_ACCEPT_ERROR = 8;
    private static final int DIALOG_AT_INVITE = 9;
    private static final int DIALOG_INVITE_ERROR = 10;
    private static final int DIALOG_AT_REFUSE = 11;
    private static final int DIALOG_REFUSE_ERROR = 12;
    private static final int DIALOG_AT_JOIN_ROOM = 13;
    private static final int DIALOG_JOIN_ROOM_ERROR = 14;

    private static final int MAX_SENCONDS = 30;
    private static final int MAX_PROGRESS = 100;
    private Context							ctx;
    @Override   
    @SuppressLint("Wakelock")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                     WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ft_call_activity);
        ctx						= this;
        where					= getIntent().getStringExtra("where");
        userid					= getIntent().getLongExtra("userid", 0);
        type					= getIntent().getIntExtra("type", -1);
        isPeiLiao				= getIntent().getBooleanExtra("ispeiliao", false);
        
        if(!getIntent().getBooleanExtra("isEnough2Min", true) && getIntent().getIntExtra("type", 2)==2){
        	isEnough2Min=false;
        }
        initView();
        initReceiver();
		mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        if(!where.equals("push")){
        	requestInviteInfo();
        }else{
        	startViber();
        	image_accept.setVisibility(View.VISIBLE);
        	mSoundPool.load(this, LingshengShezhiActivity.chosenSound(this), 1);
    		mSoundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
    			@Override
    			public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
    				mSoundPool.play(1, 1, 1, 0, -1, 1);

    			}
    		});
       }
    }
    private Vibrator vibrator;
    protected void startViber() {
    	vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    	// 依次为：等待时间，震动时间，交替进行
    	long [] pattern = {400,400,400,400}; // 开启振动图案
    	vibrator.vibrate(pattern, 1); // 从下标1开始循环重复

	}
    protected void stopViber(){
    	if(vibrator!=null){
    		vibrator.cancel();
    	}
    }

	protected void requestInviteInfo(){
		Setting.getInstance().setValue("invitedData", "");
		Setting.getInstance().setValue("inviteData", "");
		Params param		= new Params();
		
        param.setData("memberId", Setting.getInstance().getUserId(),
        		"calledId", getIntent().getLongExtra("userid", 0L),
        		"type", getIntent().getIntExtra("type", 0),
        		"topicId", getIntent().getLongExtra("topicId", 0L),
        		"talkPrice", getIntent().getIntExtra("talkPrice", 0)
        );
		
		MyHandler.putTask(new Task(new HttpResponseInterface() {
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				Setting.getInstance().setValue("calledinfo", getIntent().getStringExtra("userinfo"));
	        	if(result.getCode().equals("0000")||result.getCode().equals("00020")){
	        		if(result.getCode().equals("00020") && getIntent().getIntExtra("type", 1)==2){
	        			tv_tips.setText(getString(R.string.liaotian_yue_buzu));
	        			Animation shakeAnim=AnimationUtils.loadAnimation(ctx, R.anim.textview_shake);
	        			tv_tips.startAnimation(shakeAnim);
	        			isEnough2Min=false;
	        		}else{
	        			mSoundPool.load(CallActivity.this, R.raw.waiting, 1);
	        			mSoundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
	        				@Override
	        				public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
	        					mSoundPool.play(1, 1, 1, 0, -1, 1);
	        					
	        				}
	        			});
	
	        			Setting.getInstance().setValue("inviteData", result.getDataAsJsonObject().toString());
	        			invitePerson(getIntent().getLongExtra("userid", 0)+"", Long.parseLong("72057594042791"));
	        			
	        			autoDaojishi();
	        			
	        		}
	            } else {
	            	Setting.getInstance().setValue("inviteData", "");
	        		Toast.makeText(CallActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
	        	}
	        }
        },FTUrl.beforeCall(), param,7,null));
	}
	
	@SuppressLint("HandlerLeak")
	protected void autoDaojishi() {
		
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if(msg.what == 1 && !hasAutoCanceled && !answered){
					Toast.makeText(CallActivity.this, getString(R.string.wuren_yingda), Toast.LENGTH_SHORT).show();
					closeRoom();
					finish();
				}
			}
		};
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, 30*1000);
	}
	protected void initView() {
		image_accept = (TextView) findViewById(R.id.accept_icon_view);
		image_accept.setOnClickListener(this);
		loading_bg = (RelativeLayout) findViewById(R.id.loading_bg);
		image_quit = (TextView) findViewById(R.id.hang_icon_view);
		image_quit.setOnClickListener(this);
		tv_tips=(TextView) findViewById(R.id.ft_text_wait);
		tv_price=(TextView) findViewById(R.id.price_tv);
		tv_nickname=(TextView) findViewById(R.id.ft_text_name);
		tv_called_reason = (LinearLayout) findViewById(R.id.called_reason_layout);
		image = ((ImageView) findViewById(R.id.ft_head_icon));
		tv_subject = (TextView) findViewById(R.id.info_tv);
		
		setProfileData();
	}

	protected void setProfileData() {
		InfoPrinter.printLog("-------------"+getIntent().hasExtra("nickname"));
		if(getIntent().hasExtra("nickname")){
			tv_tips.setVisibility(View.VISIBLE);
			tv_called_reason.setVisibility(View.GONE);
			
			Setting.getInstance().setValue("calledInfo", getIntent().getStringExtra("userinfo"));
			
			tv_nickname.setText(getIntent().getStringExtra("nickname"));
			if(getIntent().getIntExtra("topicType", 0)==1){
				tv_price.setText("你将收到:"+getIntent().getIntExtra("talkPrice", 0)+"金币/分钟");
			}else if(getIntent().getIntExtra("topicType", 0)==2){
				tv_price.setText("你将支付:"+getIntent().getIntExtra("talkPrice", 0)+"金币/分钟");
			}
						
			ImageLoader.getInstance().loadImage(getIntent().getStringExtra("photourl"),il);
		}else{
			tv_tips.setVisibility(View.GONE);
			tv_called_reason.setVisibility(View.VISIBLE);
			if(getIntent().hasExtra("topicSubject")){
				tv_subject.setText(getIntent().getStringExtra("topicSubject"));
			}
			Params params						= new Params();
			params.setData("id", getIntent().getLongExtra("callerId", 0));
			MyHandler.putTask(new Task(new HttpResponseInterface() {
				public void handMsg(String val) {
					HttpResponseResult responseResult = new HttpResponseResult(val);
		        	if (responseResult.getCode().equals("0000")) {
		        		JsonObject object				= responseResult.getDataAsJsonObject();
		        		Setting.getInstance().setValue("calledInfo", object.toString());
		        		tv_nickname.setText(object.get("nickname").getAsString());
		        		
		        		ImageLoader.getInstance().loadImage(object.get("photo").getAsString(),il);
		        		if(getIntent().getIntExtra("type", 0)==1){
		    				tv_price.setText("你将收到:"+getIntent().getIntExtra("talkPrice", 0)+"金币/分钟");
		    			}else if(getIntent().getIntExtra("type", 0)==2){
		    				tv_price.setText("你将支付:"+getIntent().getIntExtra("talkPrice", 0)+"金币/分钟");
		    			}
		            } else {
		            	Setting.getInstance().setValue("calledInfo", "");
		            }
		        }
	        },FTUrl.getMemberProfile(), params,7,null));
		}
	}
	
	protected void initReceiver() {
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_ACCEPT_COMPLETE");
	    intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_CLOSE_ROOM_COMPLETE");
	    intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_INVITE_ACCEPTED");
	    intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_INVITE_CANCELED");
	    intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_INVITE_COMPLETE");
	    intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_INVITE_REFUSED");
	    intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_RECV_INVITE");
	    intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_REFUSE_COMPLETE");
	    intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_ROOM_CREATE_COMPLETE");
	    intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_ROOM_JOIN_COMPLETE");
	    registerReceiver(mBroadcastReceiver, intentFilter);
		mQavsdkControl = ((FacetalkApp) getApplication()).getQavsdkControl();
	}
	
	@Override
	public void onMsg(AppMessage msg) {
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{		
		case DIALOG_QQ_LIST:
		    final String[] identifierList = Util.getIdentifierList(this).toArray(new String[0]);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.receive).setItems(identifierList, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					mReceiveQQListIndex = whichButton;
					mReceiveIdentifier = identifierList[whichButton];
				}
			}).create();
			break;
		case DIALOG_INVITE:
            mDialogInvite = new AlertDialog.Builder(this).setTitle(R.string.invite_title).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    mQavsdkControl.accept();
                    refreshWaitingDialog();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    mQavsdkControl.refuse();
                    refreshWaitingDialog();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                	Log.e(TAG, "WL_DEBUG onCancel");
                    mQavsdkControl.refuse();
                    refreshWaitingDialog();
                }
            }).create();
            dialog = mDialogInvite;
		    break;
		case DIALOG_WAITING:
			mDialogWaiting = new ProgressDialog(this);
			mDialogWaiting.setTitle(R.string.dialog_waitting_title);
			mDialogWaiting.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialogWaiting.setMax(MAX_PROGRESS);
			mDialogWaiting.setButton(ProgressDialog.BUTTON_NEGATIVE, getText(android.R.string.cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					closeRoom();
				}
			});
			mDialogWaiting.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					Log.e(TAG, "WL_DEBUG onCancel");
					closeRoom();
				}
			});
			dialog = mDialogWaiting;
		    break;
		case DIALOG_CREATE_ROOM_ERROR:
		{
		    dialog = Util.newErrorDialog(this, R.string.create_room_failed);
		}
		    break;
		case DIALOG_CLOSE_ROOM_ERROR:
		{
            dialog = Util.newErrorDialog(this, R.string.close_room_failed);
		}
		    break;		
		case DIALOG_ACCEPT_ERROR:
		{
            dialog = Util.newErrorDialog(this, R.string.accept_failed);
		}
		    break;		    	    
		case DIALOG_INVITE_ERROR:
        {
            dialog = Util.newErrorDialog(this, R.string.invite_failed);
        }
            break; 	    
        case DIALOG_REFUSE_ERROR:
        {
            dialog = Util.newErrorDialog(this, R.string.refuse_failed);
        }
            break;   	    
        case DIALOG_JOIN_ROOM_ERROR:
        {
            dialog = Util.newErrorDialog(this, R.string.join_room_failed);
        }
            break;
		default:
		    break;
		}
		return dialog;
	}
	
	protected void showInviteDialog() {
		AlertDialog mDialogInvite 			= new AlertDialog.Builder(this).setTitle(R.string.invite_title).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
		        mQavsdkControl.accept();
		        refreshWaitingDialog();
		    }
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
		        mQavsdkControl.refuse();
		        refreshWaitingDialog();
		    }
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
		    @Override
		    public void onCancel(DialogInterface dialog)
		    {
		    	Log.e(TAG, "WL_DEBUG onCancel");
		        mQavsdkControl.refuse();
		        refreshWaitingDialog();
		    }
		}).create();
		mDialogInvite.show();
	}
	
    private int mReceiveQQListIndex = -1;
	private String mReceiveIdentifier = "";
	private int mCreateRoomErrorCode = 0;
	private int mCloseRoomErrorCode = 0;
	private int mAcceptErrorCode = 0;
	private int mInviteErrorCode = 0;
	private int mRefuseErrorCode = 0;
	private int mJoinRoomErrorCode = 0;
	private AlertDialog mDialogInvite = null;
	private ProgressDialog mDialogWaiting = null;

	protected String where = "";
	protected long userid = 0;
	protected long topicId = 0;
	protected int talkPrice = 0;
	protected boolean hasAutoCanceled = false;
	private boolean answered = false;
	private PowerManager.WakeLock wl;
	private KeyguardManager.KeyguardLock kl;

	private RelativeLayout loading_bg;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0,Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "WL_DEBUG onReceive action = " + action);
            Log.e(TAG, "WL_DEBUG ANR CreateRoomActivity onReceive action = " + action + " In");
            if (action.equals("cn.soldafen.nodemediaclient.ACTION_ACCEPT_COMPLETE"))
            {
            	String uin = intent.getStringExtra("identifier");
            	mSelfIdentifier = intent.getStringExtra("selfidentifier");
                mReceiveIdentifier = uin;
                long roomId = intent.getLongExtra("roomId",-1);
                mAcceptErrorCode = intent.getIntExtra("av_error_result",0);
                if (mAcceptErrorCode == 0) {
                	mQavsdkControl.enterRoom(roomId,uin,true);
                } else {
                	tv_tips.setText(getString(R.string.accept_failed));
                }
            }
            else if (action.equals("cn.soldafen.nodemediaclient.ACTION_CLOSE_ROOM_COMPLETE"))
            {
            	tv_tips.setText(getString(R.string.room_closed));
            }
            else if (action.equals("cn.soldafen.nodemediaclient.ACTION_INVITE_ACCEPTED"))
            {
            	answered = true;
            	if (mDialogWaiting != null && mDialogWaiting.isShowing())
    			{
    				 mDialogWaiting.dismiss();
    			}
            	
            	startActivity();
            }
            else if (action.equals("cn.soldafen.nodemediaclient.ACTION_INVITE_CANCELED"))
            {
                if (mDialogInvite != null && mDialogInvite.isShowing())
                {
                     mDialogInvite.dismiss();
                }
                tv_tips.setText(getString(R.string.invite_canceled_toast));
                closeRoom();
            	Toast.makeText(ctx, getString(R.string.invite_canceled_toast), Toast.LENGTH_SHORT).show();
                finish();
            }
            else if (action.equals("cn.soldafen.nodemediaclient.ACTION_INVITE_COMPLETE"))
            {
                mInviteErrorCode = intent.getIntExtra("av_error_result",0);
                if (mInviteErrorCode == 0) {
                	tv_tips.setText(getString(R.string.dialog_waitting_title));
                } else {
                	tv_tips.setText(getString(R.string.invite_failed));
                	closeRoom();
                }
            }
            else if (action.equals("cn.soldafen.nodemediaclient.ACTION_INVITE_REFUSED"))
            {
            	closeRoom();
            	tv_tips.setText(getString(R.string.invite_refused_toast));
            	Toast.makeText(ctx, getString(R.string.invite_refused_toast), Toast.LENGTH_SHORT).show();
            	finish();
            }
            else if (action.equals("cn.soldafen.nodemediaclient.ACTION_RECV_INVITE"))
            {
            	image_accept.setVisibility(View.VISIBLE);
            	tv_tips.setText(getString(R.string.yaoqing_yiqi_shipin));
            }
            else if (action.equals("cn.soldafen.nodemediaclient.ACTION_REFUSE_COMPLETE"))
            {
                mRefuseErrorCode = intent.getIntExtra("av_error_result",0);
                if (mRefuseErrorCode != 0)
                {
                	tv_tips.setText(getString(R.string.refuse_failed));
                }
                closeRoom();
            }
            else if (action.equals("cn.soldafen.nodemediaclient.ACTION_ROOM_CREATE_COMPLETE"))
            {
                mCreateRoomErrorCode = intent.getIntExtra("av_error_result",0);
                if (mCreateRoomErrorCode != 0)
                {
                	tv_tips.setText(getString(R.string.create_room_failed));
                }
            }
            else if (action.equals("cn.soldafen.nodemediaclient.ACTION_ROOM_JOIN_COMPLETE"))
            {
                int errcode = intent.getIntExtra("av_error_result",0);
                if (errcode != 0)
                {
                	tv_tips.setText(getString(R.string.join_room_failed));
                }
                else
                {
                	startActivity();
                }
            }
            Log.e(TAG, "WL_DEBUG ANR CreateRoomActivity onReceive action = " + action + " Out");
        }
    };
    private TextView tv_price;
    private LinearLayout tv_called_reason;
	protected ImageView image;
	protected TextView tv_tips;
	protected TextView tv_subject;
	protected TextView tv_nickname;
	protected JsonObject json_profile;
	protected TextView image_accept;
	protected TextView image_quit;
	private boolean mIsVideo = false;
	private boolean isPeiLiao = false;
	protected SoundPool mSoundPool;
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    private QavsdkControl mQavsdkControl;
	boolean isEnough2Min = true;
	private String mSelfIdentifier = "";
    private void refreshWaitingDialog() {
    	runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});

    }
	
	@Override
	protected void onPause() {
		super.onPause();
		hasAutoCanceled = true;
		
		MobclickAgent.onPause(this);
		if(mSoundPool!=null){
			mSoundPool.autoPause();
			mSoundPool.release();
		}
		
		stopViber();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		hasAutoCanceled = false;
        MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View arg0) {
		int id								= arg0.getId();
		if (id == R.id.accept_icon_view) {
			mQavsdkControl.accept();
	    	image_accept.setVisibility(View.GONE);
		} else if (id == R.id.hang_icon_view) {
			if(image_accept.getVisibility()== View.VISIBLE){
				mQavsdkControl.refuse();
				
				Toast.makeText(ctx, "拒绝邀请", Toast.LENGTH_SHORT).show();
			}else{
				closeRoom();
				Toast.makeText(ctx, "取消邀请", Toast.LENGTH_SHORT).show();
			}
			this.finish();
		}
	}
	
	private void closeRoom() {
		mCloseRoomErrorCode = mQavsdkControl.exitRoom();
		if (mCloseRoomErrorCode != 0) {
        	showDialog(DIALOG_CLOSE_ROOM_ERROR);
		} else {
            setResult(RESULT_OK);
		}
		refreshWaitingDialog();
	}
	
	@SuppressLint("Wakelock")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hasAutoCanceled = true;

		if(mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
		}
		stopViber();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& mQavsdkControl.getIsInInvite()) {
			mQavsdkControl.exitRoom();
		}

		return super.onKeyDown(keyCode, event);
	}
	// 头像加载完成后显示头像，并用模糊后的图片作背景
	ImageLoadingListener il = new ImageLoadingListener() {
		public void onLoadingStarted(String imageUri, View view) {
		}
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}
		@SuppressLint("NewApi")
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null){
				
				Bitmap bm = FaceTalkUtil.fastblur(CallActivity.this, loadedImage, 40);
				BitmapDrawable drawable = new BitmapDrawable(bm);
				loading_bg.setBackground(drawable);
				image.setImageBitmap(loadedImage);
			}
		}
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
    private void startActivity() {
    	Log.e(TAG, "WL_DEBUG startActivity");
        if (mQavsdkControl != null && mQavsdkControl.getAVContext() != null && mQavsdkControl.getAVContext().getAudioCtrl() != null) {
            mQavsdkControl.getAVContext().getAudioCtrl().startTRAEService();
        }
    	startActivityForResult(new Intent("android.intent.action.MAIN").putExtra("identifier", mReceiveIdentifier).putExtra("selfidentifier", mSelfIdentifier).putExtra("isEnough2Min", isEnough2Min).setClass(CallActivity.this, AvActivity.class), 0);
    }
	
	
	protected void invitePerson(String perId, long roomId) {
		if(mQavsdkControl!=null){
			
			mQavsdkControl.invite(perId,true);
		}else{
			Toast.makeText(this, getString(R.string.shipin_shibai_chongshi), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 网易云信，请求校验信息
	 * @param uid 用户id
	 */
	public void inviteByNetEase(String uid){
		String url = "https://nrtc.netease.im/demo/getChecksum.action?uid="+uid+"&appkey=YOUR_APP_KEY";
		
		MyHandler.putTask(new Task(new HttpResponseInterface() {
            public void handMsg(String val) {
            	HttpResponseResult result = new HttpResponseResult(val);
            	result.getCode().equals("200");
            }
        },url, new HashMap<String, Object>(),7,null));
	}
	
	
}
