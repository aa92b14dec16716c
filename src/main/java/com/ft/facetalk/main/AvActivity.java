/*
 * Runs a one-to-one audio and video call screen on top of the QavsdkControl kept by the
 * application. onCreate fills the partner's profile from the "calledInfo" setting, registers
 * mReceiver for the call's action broadcasts and connectionReceiver for network changes, then
 * passes the content view to the control. Broadcasts about surface creation, camera toggles,
 * camera switches and the peer's camera and mic drive the control and the camera dialogs. A
 * background loop bills once a minute through mHandler, and a low balance starts a one-second
 * countdown in tip_task that hangs up when it ends. Every way out of a call runs autoCountPayment,
 * endTalk and hangout, which picks a rating or earnings dialog from the user's role and the "type"
 * stored in invitedData or inviteData.
 */
package com.ft.facetalk.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.FacetalkApp;
import com.ft.facetalk.Setting;
import com.ft.facetalk.control.QavsdkControl;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.util.JsonParseUtils;
import com.ft.facetalk.util.Util;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.av.utils.PhoneStatusTools;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * All buttons on the screen share this activity as their click listener. One Timer drives both the
 * quality tip refresh and the balance countdown, and the back key is not passed to the superclass.
 */
public class AvActivity extends TransparentTitleActivity implements OnClickListener {
    private static final String TAG = "AvActivity";
    /**
     * Set in onResume and cleared in onPause; while it is true, a successful camera enable does
     * not pick whose video goes to the remote view.
     */
    private boolean mIsPaused = false;

    /**
     * Holds the last result of toggleEnableCamera or the "av_error_result" extra; any non-zero
     * value makes the caller show a failure dialog.
     */
    private int mOnOffCameraErrorCode = 0;
    /**
     * Same rule as the camera on/off code, but for toggleSwitchCamera and the switch-complete
     * broadcast.
     */
    private int mSwitchCameraErrorCode = 0;

    /**
     * Ids passed to showDialog and built in onCreateDialog. The "AT_" ids are progress dialogs
     * that refreshCameraUI shows and hides, and the "FAILED" ids are error dialogs.
     */
    private static final int DIALOG_INIT = 0;
    private static final int DIALOG_AT_ON_CAMERA = 1;
    private static final int DIALOG_ON_CAMERA_FAILED = 2;
    private static final int DIALOG_AT_OFF_CAMERA = 3;
    private static final int DIALOG_OFF_CAMERA_FAILED = 4;
    private static final int DIALOG_AT_SWITCH_FRONT_CAMERA = 5;
    private static final int DIALOG_SWITCH_FRONT_CAMERA_FAILED = 6;
    private static final int DIALOG_AT_SWITCH_BACK_CAMERA = 7;
    private static final int DIALOG_SWITCH_BACK_CAMERA_FAILED = 8;

    /**
     * Stay null until onCreateDialog first builds the matching id; Util.switchWaitingDialog gets
     * these references so it can show or hide them.
     */
    private ProgressDialog mDialogInit = null;
    private ProgressDialog mDialogAtOnCamera = null;
    private ProgressDialog mDialogAtOffCamera = null;
    private ProgressDialog mDialogAtSwitchFrontCamera = null;
    private ProgressDialog mDialogAtSwitchBackCamera = null;

    private Button buttonEnableCamera;
    private ImageView buttonSwitchCamera;

    private QavsdkControl mQavsdkControl;

    /**
     * Milliseconds both before the first quality tip refresh and between later refreshes.
     */
    private static final int TIMER_INTERVAL = 2000;

    private TextView tvTipsMsg;
    private TextView tvShowTips;

    /**
     * Both are filled in onCreate from the "identifier" and "selfidentifier" extras and stay empty
     * when those extras are absent.
     */
    private String mRecvIdentifier = "";// 谁的视频
    private String mSelfIdentifier = "";// 自己的ID

    /**
     * Created only by registerOrientationListener; while it is null, startOrientationListener and
     * stopOrientationListener do nothing.
     */
    private OrientationEventListener mOrientationEventListener = null;

    private Context ctx = null;
    private boolean peerCameraOpend = false;// 对方打开摄像头
    private boolean peerMicOpend = false; // 对方是否打开麦克风
    private boolean showTips = false; // 是否显示Tips的消息
    protected boolean isPeiliao = false; //是否是陪聊状态

    /**
     * onResume creates and acquires a new lock every time and onPause releases it, so each resume
     * has one matching release.
     */
    PowerManager pManager;
    PowerManager.WakeLock mWakeLock;

    private View layout_info;
    private TextView tv_birthday_value;
    private TextView tv_lang_value;
    private TextView tv_city_value;

    private TextView tv_name;
    private TextView tv_age_gender;

    /**
     * Set at the start of onCreate. It supplies the billed minutes in both end dialogs and the
     * "startTime" field of every payment and grading request.
     */
    private long startTime = 0;
    /**
     * Keeps the billing loop alive. startAutoCountPayment and the peer-camera-open broadcast set
     * it to true; onStop and hangout set it to false, which ends the loop at its next check.
     * Setting it to true again does not start a new thread.
     */
    private boolean isPlaying = false;

    /**
     * On every connectivity change, passes Util.getNetWorkType to the control. The mobile and wifi
     * flags are only logged, and losing both networks does not end the call.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 没有对应网络类型的设备上返回null
            boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
            boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
            Log.e(TAG, "WL_DEBUG netinfo mobile = " + mobileConnected + ", wifi = " + wifiConnected);
            int netType = Util.getNetWorkType(ctx);
            Log.e(TAG, "WL_DEBUG connectionReceiver getNetWorkType = " + netType);
            mQavsdkControl.setNetType(netType);
            if (!mobileConnected && !wifiConnected) {
                Log.e(TAG, "WL_DEBUG connectionReceiver no network = ");
            }
        }
    };

    /**
     * Shared by task, which runs every 2 s, and tip_task, which runs every 1 s. onDestroy cancels
     * the timer, which stops both tasks.
     */
    Timer timer = new Timer();
    // 定时刷新通话质量提示
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // TimerTask runs on the timer's own thread, so the text view is updated through the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While tips are hidden, each tick clears the text. While they are shown, an
                    // empty quality string keeps the previous text instead of blanking it.
                    if (showTips) {
                        if (tvTipsMsg != null) {
                            String strTips = mQavsdkControl.getQualityTips();
                            if (!TextUtils.isEmpty(strTips)) {
                                tvTipsMsg.setText(strTips);
                            }
                        }
                    } else {
                        tvTipsMsg.setText("");
                    }
                }
            });
        }
    };

    /**
     * Dispatches on the action string. The peer camera and mic actions are sticky broadcasts, so
     * each is removed once handled; otherwise a later registration would receive it again.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            InfoPrinter.printLog("avvideo_action:" + action);
            // A null or empty action is ignored before any branch compares strings.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("cn.soldafen.nodemediaclient.ACTION_SURFACE_CREATED")) {
                // Surface creation only dismisses the "initializing" dialog. In video mode it then
                // asks the control to flip the camera state.
                locateCameraPreview();
                if (mQavsdkControl.isVideo()) {
                    boolean isEnable = mQavsdkControl.getIsEnableCamera();
                    mOnOffCameraErrorCode = mQavsdkControl.toggleEnableCamera();
                    if (mOnOffCameraErrorCode != 0) {
                        // isEnable is the state before the toggle, so a call that starts out
                        // enabled was turning the camera off, and the "off failed" dialog is
                        // chosen. Clearing the in-progress flag lets refreshCameraUI hide the
                        // waiting dialog.
                        showDialog(isEnable ? DIALOG_OFF_CAMERA_FAILED : DIALOG_ON_CAMERA_FAILED);
                        mQavsdkControl.setIsInOnOffCamera(false);
                    }
                    refreshCameraUI();
                }
            } else if (action.equals("cn.soldafen.nodemediaclient.ACTION_ENABLE_CAMERA_COMPLETE")) {
                // Completion of an asynchronous camera toggle. On success while not paused, a user
                // who is not the host always renders the peer's video. For a host, the numeric
                // "type" decides whose video goes to the remote view and whether the switch-camera
                // button shows.
                refreshCameraUI();
                InfoPrinter.printLog("6:self:" + mSelfIdentifier + "|peer:" + mRecvIdentifier);
                mOnOffCameraErrorCode = intent.getIntExtra("av_error_result", 0);
                boolean isEnable = intent.getBooleanExtra("isEnable", false);
                if (mOnOffCameraErrorCode == 0) {
                    if (!mIsPaused) {
                        if (!Setting.getInstance().isZhubo()) {
                            mQavsdkControl.setRemoteHasVideo(true, mQavsdkControl.getPeerIdentifier());
                        } else {
                            // The settings for received calls (invitedData) and sent calls
                            // (inviteData) are both parsed. When both carry a type, the inviteData
                            // block runs second, so its button visibility is the one that remains.
                            JsonObject invited = new JsonParseUtils(Setting.getInstance().getValue("invitedData")).getJsonObject();
                            JsonObject invite = new JsonParseUtils(Setting.getInstance().getValue("inviteData")).getJsonObject();
                            if (invited.has("type")) {
                                // The int is turned into a string before comparing; for example 2
                                // becomes "2". In invitedData, type 2 shows the peer's video and
                                // hides the switch button, while type 1 sets selfId to the user's
                                // own id and renders the user's own video.
                                String type = invited.get("type").getAsInt() + "";
                                if (type.equals("2")) {
                                    mQavsdkControl.setRemoteHasVideo(true, mQavsdkControl.getPeerIdentifier());
                                    buttonSwitchCamera.setVisibility(View.INVISIBLE);
                                } else if (type.equals("1")) {
                                    mQavsdkControl.setSelfId(Setting.getInstance().getUserId() + "");
                                    mQavsdkControl.setRemoteHasVideo(true, Setting.getInstance().getUserId() + "");
                                    buttonSwitchCamera.setVisibility(View.VISIBLE);
                                }
                            }
                            // inviteData uses the opposite mapping from invitedData: type 1 shows
                            // the peer and type 2 shows the user's own camera.
                            if (invite.has("type")) {
                                String type = invite.get("type").getAsInt() + "";
                                if (type.equals("1")) {
                                    mQavsdkControl.setRemoteHasVideo(true, mQavsdkControl.getPeerIdentifier());
                                    buttonSwitchCamera.setVisibility(View.INVISIBLE);
                                } else if (type.equals("2")) {
                                    buttonSwitchCamera.setVisibility(View.VISIBLE);
                                    mQavsdkControl.setSelfId(Setting.getInstance().getUserId() + "");
                                    mQavsdkControl.setRemoteHasVideo(true, Setting.getInstance().getUserId() + "");
                                }
                            }
                        }
                    }
                } else {
                    // Here isEnable is the requested state from the extra, so a failed request to
                    // enable picks the "on failed" dialog. This is the reverse of the
                    // surface-created branch, where isEnable was the state before toggling.
                    showDialog(isEnable ? DIALOG_ON_CAMERA_FAILED : DIALOG_OFF_CAMERA_FAILED);
                }
                refreshCameraUI();
            } else if (action.equals("cn.soldafen.nodemediaclient.ACTION_SWITCH_CAMERA_COMPLETE")) {
                // The "isFront" extra picks which failure dialog to show; a zero error code shows
                // nothing.
                refreshCameraUI();
                mSwitchCameraErrorCode = intent.getIntExtra("av_error_result", 0);
                boolean isFront = intent.getBooleanExtra("isFront", false);
                if (mSwitchCameraErrorCode != 0) {
                    showDialog(isFront ? DIALOG_SWITCH_FRONT_CAMERA_FAILED : DIALOG_SWITCH_BACK_CAMERA_FAILED);
                }
            } else if (action.equals("cn.soldafen.nodemediaclient.ACTION_OUTPUT_MODE_CHANGE")) {
                // The audio button's selected state follows the control's handfree flag.
                updateHandfreeButton();
            } else if (action.equals("cn.soldafen.nodemediaclient.ACTION_PEER_LEAVE")) {
                // The peer left: the final payment is settled and the room is left before the
                // end-of-call dialog is shown with disconnType 1.
                autoCountPayment();
                endTalk();
                hangout(1);
            } else if (action.equals("cn.soldafen.nodemediaclient.ACTION_PEER_CAMERA_OPEN")) {
                // Marks the call as playing. It then applies the same role and type rules as a
                // successful camera enable, but without the paused check.
                isPlaying = true;
                InfoPrinter.printLog("35:self:" + mSelfIdentifier + "|peer:" + mRecvIdentifier);
                if (Setting.getInstance().isZhubo()) {
                    JsonObject invited = new JsonParseUtils(Setting.getInstance().getValue("invitedData")).getJsonObject();
                    JsonObject invite = new JsonParseUtils(Setting.getInstance().getValue("inviteData")).getJsonObject();
                    if (invited.has("type")) {
                        String type = invited.get("type").getAsInt() + "";
                        if (type.equals("2")) {
                            mQavsdkControl.setRemoteHasVideo(true, mQavsdkControl.getPeerIdentifier());
                            buttonSwitchCamera.setVisibility(View.INVISIBLE);
                        } else if (type.equals("1")) {
                            buttonSwitchCamera.setVisibility(View.VISIBLE);
                            mQavsdkControl.setSelfId(Setting.getInstance().getUserId() + "");
                            mQavsdkControl.setRemoteHasVideo(true, Setting.getInstance().getUserId() + "");
                        }
                    }
                    if (invite.has("type")) {
                        String type = invite.get("type").getAsInt() + "";
                        if (type.equals("1")) {
                            mQavsdkControl.setRemoteHasVideo(true, mQavsdkControl.getPeerIdentifier());
                            buttonSwitchCamera.setVisibility(View.INVISIBLE);
                        } else if (type.equals("2")) {
                            buttonSwitchCamera.setVisibility(View.VISIBLE);
                            mQavsdkControl.setSelfId(Setting.getInstance().getUserId() + "");
                            mQavsdkControl.setRemoteHasVideo(true, Setting.getInstance().getUserId() + "");
                        }
                    }
                } else {
                    // A user who is not the host always renders the peer's video, using the
                    // identifier the control holds.
                    String rec = mQavsdkControl.getPeerIdentifier();
                    mQavsdkControl.setRemoteHasVideo(true, rec);
                }
                if (mQavsdkControl.isVideo()) {
                    peerCameraOpend = true;
                }
                removeStickyBroadcast(intent);
            } else if (action.equals("cn.soldafen.nodemediaclient.ACTION_PEER_CAMERA_CLOSE")) {
                // Uses mRecvIdentifier from the intent extras, while the open branch uses the
                // control's peer identifier.
                mQavsdkControl.setRemoteHasVideo(false, mRecvIdentifier);
                if (mQavsdkControl.isVideo()) {
                    peerCameraOpend = false;
                }
                removeStickyBroadcast(intent);
            } else if (action.equals("cn.soldafen.nodemediaclient.ACTION_PEER_MIC_OPEN")) {
                peerMicOpend = true;
                removeStickyBroadcast(intent);
            } else if (action.equals("cn.soldafen.nodemediaclient.ACTION_PEER_MIC_CLOSE")) {
                peerMicOpend = false;
                removeStickyBroadcast(intent);
            }
            Log.e(TAG, "WL_DEBUG ANR AvActivity onReceive action = " + action + " Out");
        }
    };

    /**
     * Sends the post-call grade. id and invoke come from invitedData when it is non-empty,
     * otherwise from inviteData. A received call of type 2 gives invoke 2 and other types give 1;
     * a sent call of type 2 gives invoke 1 and other types give 2. When both settings are empty,
     * id and invoke stay 0.
     */
    protected void postAfterTalk(int disconnType,String talkGrade) {
        long id = 0;

        int invoke = 0;
        if (!Setting.getInstance().getValue("invitedData").equals("")) {
            id = new JsonParseUtils(Setting.getInstance().getValue("invitedData")).getJsonObject().get("id").getAsLong();
            if (new JsonParseUtils(Setting.getInstance().getValue("invitedData")).getJsonObject().get("type").getAsInt() == 2) {
                invoke = 2;
            } else {
                invoke = 1;
            }

            InfoPrinter.printLog("-----------评价与否 被动---");
        } else if (!Setting.getInstance().getValue("inviteData").equals("")) {
            id = new JsonParseUtils(Setting.getInstance().getValue("inviteData")).getJsonObject().get("id").getAsLong();
            if (new JsonParseUtils(Setting.getInstance().getValue("inviteData")).getJsonObject().get("type").getAsInt() == 2) {
                invoke = 1;
            } else {
                invoke = 2;
            }
            InfoPrinter.printLog("-----------评价与否 主动----");
        }
        final Params p = new Params();
        // Name and value pairs in order; an empty talkGrade is sent as null rather than as an
        // empty string.
        p.setData("id", id, "startTime", FaceTalkUtil.getDateTimeyyyyMMddHHmmss(startTime), "endTime", FaceTalkUtil.getDateTimeyyyyMMddHHmmss(System.currentTimeMillis()),
                "disconnType", disconnType, "talkGrade", talkGrade.equals("")?null:talkGrade,"invoke",invoke);
        MyHandler.putTask(new Task(new HttpResponseInterface() {
            @Override
            public void handMsg(String json) {
                // The response is used only to dismiss mDialog when one is set.
                if(mDialog!=null){
                    mDialog.dismiss();
                }
            }
        }, FTUrl.gradeTalk(), p, 7, null));
    }

    protected View view_pingjiaDialog;
    /**
     * The host's end-of-call dialog shows the partner, the minutes and the amount. Tapping
     * rl_get_rose finishes the activity at once. Tapping rl_save_gold first opens the coming-soon
     * dialog and finishes when that dialog is tapped or cancelled.
     */
    private void showShouQianDialog() {
        InfoPrinter.printLog("------------------------showShouQianDialog");
        shoufeiDialog = null;
        shoufeiDialog = new Dialog(this, R.style.dialog);
        shoufeiDialog.setContentView(R.layout.dialog_shoufei_comment);

        Window win = shoufeiDialog.getWindow();
        win.setGravity(Gravity.CENTER);

        shoufeiDialog.setCanceledOnTouchOutside(false);
        ImageView headicon = (ImageView) shoufeiDialog.findViewById(R.id.headIcon);
        TextView nickname = (TextView) shoufeiDialog.findViewById(R.id.nickname);
        TextView price = (TextView) shoufeiDialog.findViewById(R.id.price);
        TextView tv_call_time = (TextView) shoufeiDialog.findViewById(R.id.time);
        ImageView iv = (ImageView) shoufeiDialog.findViewById(R.id.evaluation);
        RelativeLayout gold =(RelativeLayout)shoufeiDialog.findViewById(R.id.rl_save_gold);
        RelativeLayout rose =(RelativeLayout)shoufeiDialog.findViewById(R.id.rl_get_rose);
        OnClickListener ono = new OnClickListener() {
            private Dialog mJDialog;

            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.rl_save_gold){
                    mJDialog = FaceTalkUtil.getComingSoonDialog(AvActivity.this);
                    mJDialog.show();
                    mJDialog.findViewById(R.id.dialog_coming_soon_layout).setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mJDialog.dismiss();
                            shoufeiDialog.dismiss();
                            mJDialog = null;
                            finish();
                        }
                    });
                    mJDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            shoufeiDialog.dismiss();
                            mJDialog = null;
                            finish();
                        }
                    });
                }else{
                    shoufeiDialog.dismiss();
                    finish();
                }
            }
        };
        gold.setOnClickListener(ono);
        rose.setOnClickListener(ono);
        // The cast applies to the elapsed milliseconds, then integer division gives whole minutes.
        // For example, 150000 ms gives 2; 30000 ms gives 0, which is raised to 1 so a short call
        // still shows one minute.
        int minutes = (int) (System.currentTimeMillis() - startTime) / (1000 * 60);
        if (minutes == 0) minutes = 1;
        tv_call_time.setText("您刚刚与Ta聊了 " + minutes + "分钟");
        JsonObject invited = new JsonParseUtils(Setting.getInstance().getValue("invitedData")).getJsonObject();
        JsonObject invite = new JsonParseUtils(Setting.getInstance().getValue("inviteData")).getJsonObject();

        // The amount is talkPrice times minutes; for example, a price of 5 over 3 minutes shows
        // "×15". invitedData is checked last, so its price wins when both settings have one.
        if (invite.has("talkPrice")) {
            price.setText("×" + invite.get("talkPrice").getAsInt() * minutes);
        }
        if (invited.has("talkPrice")) {
            price.setText("×" + invited.get("talkPrice").getAsInt() * minutes);
        }
        // When non-empty, calledInfo must contain nickname, photo and sex. Any sex other than "m",
        // in either case, gets the girl image.
        if (!Setting.getInstance().getValue("calledInfo").equals("")) {

            JsonObject object = new JsonParseUtils(Setting.getInstance().getValue("calledInfo")).getJsonObject();
            nickname.setText(object.get("nickname").getAsString());
            ImageLoader.getInstance().displayImage(object.get("photo").getAsString(), headicon);
            if (object.get("sex").getAsString().equalsIgnoreCase("m")) {
                iv.setImageResource(R.drawable.evaluation_boy);
            } else {
                iv.setImageResource(R.drawable.evaluation_girl);
            }

        }
        shoufeiDialog.show();

    }

    Dialog shoufeiDialog;
    /**
     * The rating dialog for the user who pays. GradeValue is reset to "a" on each show, and
     * submitting sends the grade with the given disconnType and then finishes the activity.
     */
    protected void showPingjiaDialog(final int disconnType) {
        android.app.Dialog dialog = new Dialog(this);
        Dialog view_pingjiaDialog = new Dialog(this, R.style.dialog);

        view_pingjiaDialog.setContentView(R.layout.dialog_comment);
        Window win = view_pingjiaDialog.getWindow();
        win.setGravity(Gravity.CENTER);

        view_pingjiaDialog.setCanceledOnTouchOutside(false);

        GradeValue = "a";
        ImageView headicon = (ImageView) view_pingjiaDialog.findViewById(R.id.headIcon);
        TextView nickname = (TextView) view_pingjiaDialog.findViewById(R.id.nickname);
        TextView price = (TextView) view_pingjiaDialog.findViewById(R.id.price);
        Button submit = (Button) view_pingjiaDialog.findViewById(R.id.submit);

        TextView tv_call_time = (TextView) view_pingjiaDialog.findViewById(R.id.time);
        ImageView iv = (ImageView) view_pingjiaDialog.findViewById(R.id.evaluation);

        // Same minute rounding as the host dialog, but the amount is shown as a charge, so 5 × 3
        // gives "-15".
        int minutes = (int) (System.currentTimeMillis() - startTime) / (1000 * 60);
        if (minutes == 0) minutes = 1;
        tv_call_time.setText("通话时长:" + minutes + "分钟");
        JsonObject invited = new JsonParseUtils(Setting.getInstance().getValue("invitedData")).getJsonObject();
        JsonObject invite = new JsonParseUtils(Setting.getInstance().getValue("inviteData")).getJsonObject();
        if (invite.has("talkPrice")) {
            price.setText("-" + invite.get("talkPrice").getAsInt() * minutes);
        }
        if (invited.has("talkPrice")) {
            price.setText("-" + invited.get("talkPrice").getAsInt() * minutes);
        }

        final RadioGroup rgp = (RadioGroup) view_pingjiaDialog.findViewById(R.id.rgp);
        final RadioButton rbtn_1 = (RadioButton) view_pingjiaDialog.findViewById(R.id.rbt_1);
        final RadioButton rbtn_2 = (RadioButton) view_pingjiaDialog.findViewById(R.id.rbt_2);
        final RadioButton rbtn_3 = (RadioButton) view_pingjiaDialog.findViewById(R.id.rbt_3);
        if (!Setting.getInstance().getValue("calledInfo").equals("")) {

            JsonObject object = new JsonParseUtils(Setting.getInstance().getValue("calledInfo")).getJsonObject();
            nickname.setText(object.get("nickname").getAsString());
            ImageLoader.getInstance().displayImage(object.get("photo").getAsString(), headicon);
            if (object.get("sex").getAsString().equalsIgnoreCase("m")) {
                iv.setImageResource(R.drawable.evaluation_boy);
            } else {
                iv.setImageResource(R.drawable.evaluation_girl);
            }

        }
        // rbt_1 maps to "a" and rbt_2 to "b"; any other checked id maps to "c".
        rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbt_1) {
                    GradeValue = "a";
                } else if (checkedId == R.id.rbt_2) {
                    GradeValue = "b";
                } else {
                    GradeValue = "c";
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GradeValue already defaults to "a", so this check is what makes the user pick a
                // button before anything is posted.
                if (rbtn_1.isChecked() || rbtn_2.isChecked() || rbtn_3.isChecked()) {
                    postAfterTalk(disconnType,GradeValue);
                    finish();
                }
                else {
                    FaceTalkUtil.showToast(AvActivity.this,"请选择对本次聊天的评价");
                }
            }
        });

        view_pingjiaDialog.show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "WL_DEBUG onCreate start");
        startTime = System.currentTimeMillis();

        super.onCreate(savedInstanceState);
        // Parsed once. The birthday and nickname reads below are guarded with has(), so missing
        // keys leave those views unchanged.
        final JsonObject object_called_info = new JsonParseUtils(Setting.getInstance().getValue("calledInfo")).
                getJsonObject();
        // Start time is stored as a millisecond string; hangout stores the matching "endtime".
        Setting.getInstance().setValue("begintime", System.currentTimeMillis() + "");
        ctx = this;   //本类引用
        setContentView(R.layout.av_activity);   //聊天界面
        findViewById(R.id.btn_audio).setOnClickListener(this);
        findViewById(R.id.btn_mic).setOnClickListener(this);
        // The mic button's tag holds its toggle state as "open" or "close"; onClick reads it.
        findViewById(R.id.btn_mic).setTag("open");
        View cb = findViewById(R.id.btn_alarm_1);
        cb.setOnClickListener(this);

        findViewById(R.id.btn_quit).setOnClickListener(this);
        findViewById(R.id.btn_alarm).setOnClickListener(this);


        tvTipsMsg = (TextView) findViewById(R.id.qav_tips_msg);
        tvTipsMsg.setTextColor(Color.RED);
        // The quality task first runs after TIMER_INTERVAL and then repeats every TIMER_INTERVAL.
        timer.schedule(task, TIMER_INTERVAL, TIMER_INTERVAL);
        tvShowTips = (TextView) findViewById(R.id.qav_show_tips);

        tvShowTips.setTextColor(Color.GREEN);
        tvShowTips.setText(R.string.tips_show);
        tvShowTips.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.soldafen.nodemediaclient.ACTION_SURFACE_CREATED");
        filter.addAction("cn.soldafen.nodemediaclient.ACTION_ENABLE_CAMERA_COMPLETE");
        filter.addAction("cn.soldafen.nodemediaclient.ACTION_SWITCH_CAMERA_COMPLETE");
        filter.addAction("cn.soldafen.nodemediaclient.ACTION_OUTPUT_MODE_CHANGE");
        filter.addAction("cn.soldafen.nodemediaclient.ACTION_PEER_LEAVE");
        filter.addAction("cn.soldafen.nodemediaclient.ACTION_PEER_CAMERA_OPEN");
        filter.addAction("cn.soldafen.nodemediaclient.ACTION_PEER_CAMERA_CLOSE");
        filter.addAction("cn.soldafen.nodemediaclient.ACTION_PEER_MIC_OPEN");
        filter.addAction("cn.soldafen.nodemediaclient.ACTION_PEER_MIC_CLOSE");
        this.registerReceiver(mReceiver, filter);   //开启广播接收者
        buttonEnableCamera = ((Button) findViewById(R.id.btn_alarm_1));
        buttonSwitchCamera = ((ImageView) findViewById(R.id.switch_camera)); //切换摄像头的按钮
        buttonSwitchCamera.setOnClickListener(this);
        layout_info = findViewById(R.id.layout_info);
        layout_info.setVisibility(View.GONE);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age_gender = (TextView) findViewById(R.id.tv_age_gender);
        tv_birthday_value = (TextView) findViewById(R.id.tv_birthday_value);
        tv_lang_value = (TextView) findViewById(R.id.tv_lang_value);
        tv_city_value = (TextView) findViewById(R.id.tv_city_value);

        if (object_called_info.has("birthday")) {
            tv_birthday_value.setText(object_called_info.get("birthday").getAsString());
        }

        ((Button) findViewById(R.id.btn_audio)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_mic)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_quit)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_alarm)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_info)).setOnClickListener(this);

        noMoney_tips = (RelativeLayout)findViewById(R.id.tips_layout);

        // 监听网络变化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);

        // 显示通话界面的"正在初始化..."对话框
        showDialog(0);
        // The control is shared across the application and already holds the AV context, if any
        // exists, before this screen opens.
        mQavsdkControl = ((FacetalkApp) getApplication()).getQavsdkControl();

        int n = Util.getNetWorkType(ctx);
        Log.e(TAG, "WL_DEBUG connectionReceiver onCreate = " + n);

        mQavsdkControl.setNetType(Util.getNetWorkType(ctx));

        // If the extra is missing, the balance is treated as enough and no countdown starts.
        isEnough2Min  = getIntent().getBooleanExtra("isEnough2Min",true);

        Bundle bundle = getIntent().getExtras();
        // Only the two identifier keys are used; other extras are skipped.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (key.equals("identifier")) {
                mRecvIdentifier = value.toString();
            } else if (key.equals("selfidentifier")) {
                mSelfIdentifier = value.toString();
            }
        }

        // Without an AV context the screen finishes before the control is attached to the view,
        // and billing never starts.
        if (mQavsdkControl.getAVContext() == null) {
            // AVSDK没有初始化
            this.finish();
            return;
        } else {

            mQavsdkControl.onCreate(getApplication(), findViewById(android.R.id.content));
            // The title is the room_id string followed by the control's room id.
            setTitle(new StringBuilder(getString(R.string.room_id)).append(String.valueOf(mQavsdkControl.getRoomId()))
                    .toString());
            updateHandfreeButton();
            Log.e(TAG, "=Test=WL_DEBUG AvActivity onCreate");

            if (object_called_info.has("nickname")) {
                tv_name.setText(object_called_info.get("nickname").getAsString());

                // When nickname is present, sex must be too; birthday is optional and is used only
                // to compute the age text.
                String gender = object_called_info.get("sex").getAsString();
                String birthday = object_called_info.has("birthday") ? object_called_info.get("birthday").getAsString() : null;
                if (gender.equalsIgnoreCase("m")) {
                    tv_age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_gentleman, 0, 0, 0);
                    tv_age_gender.setBackgroundResource(R.drawable.shape_boy);
                } else {
                    tv_age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_lady, 0, 0, 0);
                    tv_age_gender.setBackgroundResource(R.drawable.shape_girl);
                }
                if (birthday != null) {
                    tv_age_gender.setText(FaceTalkUtil.birthday2Age(birthday) + "");
                }
            }

            // An insufficient balance with isShouFei false starts the one-second countdown
            // immediately, instead of waiting for the first billing tick.
            if(!isEnough2Min&&!FaceTalkUtil.isShouFei()){
                noMoney_tips.setVisibility(View.VISIBLE);
                timer.scheduleAtFixedRate(tip_task, 0, 1000);
            }
            // Starts the minute-by-minute billing loop only after the call view is set up.
            startAutoCountPayment();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mIsPaused = false;
        mQavsdkControl.onResume();
        startOrientationListener();
        Log.e(TAG, "=Test=WL_DEBUG AvActivity onResume");

        pManager = ((PowerManager) getSystemService(POWER_SERVICE));
        mWakeLock = pManager
                .newWakeLock(536870922 /*
								 * PowerManager.SCREEN_BRIGHT_WAKE_LOCK
								 * |PowerManager.ON_AFTER_RELEASE
								 */, "AvActivity");
        // Paired with the release in onPause; a lock is created per resume, so the screen stays on
        // only while the call is in the foreground.
        mWakeLock.acquire();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mIsPaused = true;
        // Sets the paused flag first, so camera completions that arrive while in the background do
        // not change whose video is shown.
        mQavsdkControl.onPause();
        stopOrientationListener();
        Log.e(TAG, "=Test=WL_DEBUG AvActivity onPause");

        if (mWakeLock != null) {
            mWakeLock.release();
        }

    }

    @Override
    protected void onStop() {

        super.onStop();
        // Stops the billing loop at its next wake-up; onResume does not restart it.
        isPlaying = false;
    }

    @Override
    protected void onDestroy() {

        // Cancelling the timer stops both the quality task and tip_task; both fields are nulled
        // afterwards.
        if (timer != null) {
            timer.cancel();
            task = null;
            timer = null;

        }
        super.onDestroy();
        // Each receiver is unregistered once and then nulled, so a second pass skips it.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        
	    if (connectionReceiver != null) {
        unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
	    
        // Leaves the room even when the screen closes without going through hangout.
        endTalk();

        

        // Clears the call data so the next call starts with no invite settings.
        Setting.getInstance().setValue("invitedData", "");
        Setting.getInstance().setValue("inviteData", "");
        Log.e(TAG, "=Test=WL_DEBUG AvActivity onDestroy");

    }

    /**
     * Leaves the room and then flips the camera state through the control.
     */
    protected void endTalk() {
        if (mQavsdkControl != null) {
            mQavsdkControl.exitRoom();
            mQavsdkControl.toggleEnableCamera();
        }
    }

    /**
     * Runs on surface creation and only closes the "initializing" dialog if it is still showing.
     */
    private void locateCameraPreview() {
        if ((null != mDialogInit) && mDialogInit.isShowing()) {
            mDialogInit.dismiss();
        }

    }

    /**
     * Stops the countdown and quality tasks, records the end time, and chooses the end dialog. A
     * user who is not the host always rates. A host rates when invitedData type is 2 or inviteData
     * type is 1. Otherwise the host posts disconnType 1 with an empty grade, whatever the
     * argument, and sees the earnings dialog.
     */
    protected void hangout(int disconnType) {
        isPlaying = false;
        // Nulling tip_task also keeps the billing loop from scheduling it again, since that loop
        // checks for null.
        if(tip_task!=null) {
            tip_task.cancel();
            tip_task = null;
            noMoney_tips.setVisibility(View.GONE);
        }
        // Only the quality task is cancelled; the timer keeps running until onDestroy.
        if(task!=null){
            task.cancel();
            task = null;

        }

        Setting.getInstance().setValue("endtime", System.currentTimeMillis() + "");
        if (!Setting.getInstance().isZhubo()) {
            showPingjiaDialog(disconnType);
        } else {
            JsonObject invited = new JsonParseUtils(Setting.getInstance().getValue("invitedData")).getJsonObject();
            JsonObject invite = new JsonParseUtils(Setting.getInstance().getValue("inviteData")).getJsonObject();

            if (invited.has("type")) {
                String type = invited.get("type").getAsInt() + "";
                if (type.equals("2")) {
                    showPingjiaDialog(disconnType);
                } else if (type.equals("1")) {
                    postAfterTalk(1,"");
                    showShouQianDialog();
                }
            }
            if (invite.has("type")) {
                String type = invite.get("type").getAsInt() + "";
                if (type.equals("1")) {
                    showPingjiaDialog(disconnType);
                } else if (type.equals("2")) {
                    postAfterTalk(1,"");
                    showShouQianDialog();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qav_show_tips://显示tips

                // The quality task reads this flag on its next tick, so the tip text changes
                // within TIMER_INTERVAL.
                showTips = !showTips;
                if (showTips) {
                    tvShowTips.setText(R.string.tips_close);
                } else {
                    tvShowTips.setText(R.string.tips_show);
                }

                break;
            case R.id.switch_camera://切换摄像头
                // isFront is the camera before the switch, so a failure while on the front camera
                // reports that switching to the back camera failed.
                boolean isFront = mQavsdkControl.getIsFrontCamera();
                mSwitchCameraErrorCode = mQavsdkControl.toggleSwitchCamera();
                refreshCameraUI();
                if (mSwitchCameraErrorCode != 0) {
                    showDialog(isFront ? DIALOG_SWITCH_BACK_CAMERA_FAILED : DIALOG_SWITCH_FRONT_CAMERA_FAILED);
                    mQavsdkControl.setIsInSwitchCamera(false);
                    refreshCameraUI();
                }
                break;
            case R.id.btn_audio:
                Button btn_speaker = (Button) v;

                // The tag and icon change only when the SDK reports success, so a failed call
                // leaves the button's state unchanged.
                if (v.getTag().equals("open")) {
                    boolean result = mQavsdkControl.getAVContext().getAudioCtrl().enableSpeaker(false);
                    if (result) {
                        v.setTag("close");
                        btn_speaker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.noaudio_normal, 0, 0);
                    }

                } else {
                    boolean result = mQavsdkControl.getAVContext().getAudioCtrl().enableSpeaker(true);
                    if (result) {
                        v.setTag("open");
                        btn_speaker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ft_vol_audio, 0, 0);
                    }

                }
                break;
            case R.id.btn_mic:
                Button btn_mic = (Button) v;

                // Same tag rule as the speaker button, using enableMic on the audio controller.
                if (v.getTag().equals("open")) {
                    boolean result = mQavsdkControl.getAVContext().getAudioCtrl().enableMic(false);
                    if (result) {
                        v.setTag("close");
                        btn_mic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nomic_normal, 0, 0);
                    }

                } else {
                    boolean result = mQavsdkControl.getAVContext().getAudioCtrl().enableMic(true);
                    if (result) {
                        v.setTag("open");
                        btn_mic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ft_vol_mic, 0, 0);
                    }

                }
                break;
            case R.id.btn_quit:
                // Same sequence as a peer leaving: final payment, leave the room, then the end
                // dialog with disconnType 1.
                autoCountPayment();
                endTalk();
                hangout(1);


                break;
            case R.id.btn_alarm:
                // The report dialog is shown, and the coming-soon dialog opens on top of it.
                initReportDialog();
                showCommingSoonDialog();
                break;
            case R.id.btn_info:
                showCommingSoonDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Each call replaces the field with a new dialog; tapping its layout dismisses it and clears
     * the field.
     */
    protected void showCommingSoonDialog() {
        dialog_comming_soon = FaceTalkUtil.getComingSoonDialog(this);
        dialog_comming_soon.show();
        dialog_comming_soon.findViewById(R.id.dialog_coming_soon_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_comming_soon.dismiss();
                dialog_comming_soon = null;
            }
        });
    }

    Dialog dialog_comming_soon;

    /**
     * Shows the report layout centered; a touch outside cancels it.
     */
    private void initReportDialog() {
        android.app.Dialog dialog = new Dialog(this);

        Dialog dialog_report;
        dialog_report = new Dialog(this, R.style.dialog);

        dialog_report.setContentView(R.layout.dialog_report_layout);
        Window win = dialog_report.getWindow();
        win.setGravity(Gravity.CENTER);
        dialog_report.setCanceledOnTouchOutside(true);
        dialog_report.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_INIT:
                dialog = Util.newProgressDialog(this, R.string.interface_initialization);
                mDialogInit = (ProgressDialog) dialog;
                break;
            case DIALOG_AT_ON_CAMERA:
                dialog = Util.newProgressDialog(this, R.string.at_on_camera);
                mDialogAtOnCamera = (ProgressDialog) dialog;
                break;
            case DIALOG_ON_CAMERA_FAILED:
                dialog = Util.newErrorDialog(this, R.string.on_camera_failed);
                break;
            case DIALOG_AT_OFF_CAMERA:
                dialog = Util.newProgressDialog(this, R.string.at_off_camera);
                mDialogAtOffCamera = (ProgressDialog) dialog;
                break;
            case DIALOG_OFF_CAMERA_FAILED:
                dialog = Util.newErrorDialog(this, R.string.off_camera_failed);
                break;
            case DIALOG_AT_SWITCH_FRONT_CAMERA:
                dialog = Util.newProgressDialog(this, R.string.at_switch_front_camera);
                mDialogAtSwitchFrontCamera = (ProgressDialog) dialog;
                break;
            case DIALOG_SWITCH_FRONT_CAMERA_FAILED:
                dialog = Util.newErrorDialog(this, R.string.switch_front_camera_failed);
                break;
            case DIALOG_AT_SWITCH_BACK_CAMERA:
                dialog = Util.newProgressDialog(this, R.string.at_switch_back_camera);
                mDialogAtSwitchBackCamera = (ProgressDialog) dialog;
                break;
            case DIALOG_SWITCH_BACK_CAMERA_FAILED:
                dialog = Util.newErrorDialog(this, R.string.switch_back_camera_failed);
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DIALOG_INIT:
                break;
            case DIALOG_AT_ON_CAMERA:
                break;
            case DIALOG_ON_CAMERA_FAILED:
                break;
            case DIALOG_AT_OFF_CAMERA:
                break;
            case DIALOG_OFF_CAMERA_FAILED:
                break;
            case DIALOG_AT_SWITCH_FRONT_CAMERA:
                break;
            case DIALOG_SWITCH_FRONT_CAMERA_FAILED:
                break;
            case DIALOG_AT_SWITCH_BACK_CAMERA:
                break;
            case DIALOG_SWITCH_BACK_CAMERA_FAILED:
                break;
            default:
                break;
        }
    }

    /**
     * Reads the four camera flags from the control and shows at most one waiting dialog per pair.
     * While toggling, an enabled camera shows "turning off" and a disabled one shows "turning on".
     * While switching, a front camera shows "switching to back". With no operation running, all
     * four are hidden.
     */
    private void refreshCameraUI() {
        boolean isEnable = mQavsdkControl.getIsEnableCamera();
        boolean isFront = mQavsdkControl.getIsFrontCamera();
        boolean isInOnOffCamera = mQavsdkControl.getIsInOnOffCamera();
        boolean isInSwitchCamera = mQavsdkControl.getIsInSwitchCamera();
        // The enable button's listener is set again on every refresh, not in onCreate.
        buttonEnableCamera.setOnClickListener(this);
        if (isEnable) {
            buttonEnableCamera.setSelected(true);

        }

        if (isInOnOffCamera) {
            if (isEnable) {
                Util.switchWaitingDialog(this, mDialogAtOffCamera, DIALOG_AT_OFF_CAMERA, true);
                Util.switchWaitingDialog(this, mDialogAtOnCamera, DIALOG_AT_ON_CAMERA, false);
            } else {
                Util.switchWaitingDialog(this, mDialogAtOffCamera, DIALOG_AT_OFF_CAMERA, false);
                Util.switchWaitingDialog(this, mDialogAtOnCamera, DIALOG_AT_ON_CAMERA, true);
            }
        } else {
            Util.switchWaitingDialog(this, mDialogAtOffCamera, DIALOG_AT_OFF_CAMERA, false);
            Util.switchWaitingDialog(this, mDialogAtOnCamera, DIALOG_AT_ON_CAMERA, false);
        }
        if (isInSwitchCamera) {
            if (isFront) {
                Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera, DIALOG_AT_SWITCH_BACK_CAMERA, true);
                Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera, DIALOG_AT_SWITCH_FRONT_CAMERA, false);
            } else {
                Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera, DIALOG_AT_SWITCH_BACK_CAMERA, false);
                Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera, DIALOG_AT_SWITCH_FRONT_CAMERA, true);
            }
        } else {
            Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera, DIALOG_AT_SWITCH_BACK_CAMERA, false);
            Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera, DIALOG_AT_SWITCH_FRONT_CAMERA, false);
        }

    }

    /**
     * The audio button's selected state mirrors the control's handfree flag.
     */
    private void updateHandfreeButton() {
        Button button = (Button) this.findViewById(R.id.btn_audio);
        if (mQavsdkControl.getHandfreeChecked()) {
            button.setSelected(true);

        } else {
            button.setSelected(false);


        }
    }

    /**
     * Creates the listener only once and does not enable it; onResume's startOrientationListener
     * does that.
     */
    protected void registerOrientationListener() {
        if (null == mOrientationEventListener) {
            mOrientationEventListener = new VideoOrientationEventListener(super.getApplicationContext(),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    protected void startOrientationListener() {
        if (null != mOrientationEventListener) {
            mOrientationEventListener.enable();
        }
    }

    protected void stopOrientationListener() {
        if (null != mOrientationEventListener) {
            mOrientationEventListener.disable();
        }
    }

    /**
     * Turns raw sensor degrees into rotations of 0, 90, 180 or 270 for the control. Changes
     * smaller than 20° are ignored, and tablets are shifted by 90°.
     */
    class VideoOrientationEventListener extends OrientationEventListener {
        boolean mbIsTablet = false;

        public VideoOrientationEventListener(Context context, int rate) {
            super(context, rate);
            mbIsTablet = PhoneStatusTools.isTablet(context);
        }

        /**
         * A negative value here is read as 0 at the next valid reading.
         */
        int mLastOrientation = -25;

        @Override
        public void onOrientationChanged(int orientation) {
            // An unknown reading is stored, so the next valid reading is compared against 0.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                mLastOrientation = orientation;
                return;
            } else {
                if (mLastOrientation < 0)
                    mLastOrientation = 0;

                // Changes of less than 20° in either direction are dropped. For example, with the
                // last value at 0, a reading of 15 is ignored and 25 is processed.
                if ((orientation - mLastOrientation) >= 20 || (orientation - mLastOrientation) <= -20) {

                } else {
                    return;
                }

                if (mbIsTablet) {
                    // Tablet readings are turned back by 90°, and negative results wrap around;
                    // for example, 30 becomes -60 and then 300.
                    orientation = orientation - 90;
                    if (orientation < 0) {
                        orientation += 360;
                    }
                }

                // The stored value is the adjusted one, so on tablets the next comparison uses the
                // shifted angle.
                mLastOrientation = orientation;
                // Buckets: 45–134 gives 90, 135–224 gives 180, 225–314 gives 270, and anything
                // else, such as 350 or 10, gives 0.
                if (orientation <= 314 && orientation >= 45) {
                    if (orientation > 44 && orientation < 135) {
                        if (mQavsdkControl != null)
                            mQavsdkControl.setRotation(90);
                    } else if (orientation > 134 && orientation < 225) {
                        if (mQavsdkControl != null)
                            mQavsdkControl.setRotation(180);
                    } else {
                        if (mQavsdkControl != null)
                            mQavsdkControl.setRotation(270);
                    }

                } else {
                    if (mQavsdkControl != null)
                        mQavsdkControl.setRotation(0);
                }
            }
        }
    }

    /**
     * Posts one billing tick with the call id, chosen with invitedData first and then inviteData,
     * plus start and pay times. Code "00021" sets isEnough2Min to false, which the billing loop
     * then reads to start the countdown. "0000" or an empty code changes nothing.
     */
    protected void autoCountPayment() {
        long id = 0;
        if (!Setting.getInstance().getValue("invitedData").equals("")) {
            id = new JsonParseUtils(Setting.getInstance().getValue("invitedData")).getJsonObject().get("id").getAsLong();
        } else if (!Setting.getInstance().getValue("inviteData").equals("")) {
            id = new JsonParseUtils(Setting.getInstance().getValue("inviteData")).getJsonObject().get("id").getAsLong();
        }
        final Params p = new Params();
        p.setData("id", id, "startTime", FaceTalkUtil.getDateTimeyyyyMMddHHmmss(startTime), "payTime", FaceTalkUtil.getDateTimeyyyyMMddHHmmss(System.currentTimeMillis()));
        MyHandler.putTask(new Task(new HttpResponseInterface() {
            @Override
            public void handMsg(String json) {
                HttpResponseResult result = new HttpResponseResult(json);
                if (result.getCode().equals("0000") || result.getCode().equals("")) {

                } else {
                    if (result.getCode().equals("00021")) {
                        isEnough2Min = false;

                    } else {
                        result.getCode().equals("00029");
                    }
                }
            }
        }, FTUrl.autoPayment(), p, 7, null));
    }

    /**
     * Runs on its own thread. After each 60-second sleep it checks isPlaying again, so a stop
     * during the sleep skips that tick. The charge is posted to mHandler as message 1 so
     * autoCountPayment runs on the main thread. An interrupt is only printed and the loop
     * continues.
     */
    public void startAutoCountPayment() {
        isPlaying = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (isPlaying) {

                    try {

                        Thread.sleep(1000 * 60);
                        if (!isPlaying) {
                            break;
                        }
                        // The tip's countdown is scheduled once: a task is never scheduled twice.
                        if (!isEnough2Min&&!FaceTalkUtil.isShouFei()&&isNotLastPay&&tip_task!=null&&tip_task.scheduledExecutionTime()==0) {

                            timer.scheduleAtFixedRate(tip_task, 0, 1000);
                        }
                        mHandler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Written by the autoPayment response on the main thread and read by the billing thread after
     * each sleep.
     */
    boolean isEnough2Min = true;


    /**
     * When set, the grading response dismisses it.
     */
    Dialog mDialog=null;
    /**
     * The grade letter sent by the rating dialog: "a", "b" or "c".
     */
    String GradeValue="a";

    /**
     * For message 1, builds the same id, startTime and payTime request as autoCountPayment but
     * sends it to postPayment, and only reads the response code.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                long id = 0;
                if (!Setting.getInstance().getValue("invitedData").equals("")) {
                    id = new JsonParseUtils(Setting.getInstance().getValue("invitedData")).getJsonObject().get("id").getAsLong();
                } else if (!Setting.getInstance().getValue("inviteData").equals("")) {
                    id = new JsonParseUtils(Setting.getInstance().getValue("inviteData")).getJsonObject().get("id").getAsLong();
                }
                Params p = new Params();

                p.setData("id", id, "startTime", FaceTalkUtil.getDateTimeyyyyMMddHHmmss(startTime), "payTime", FaceTalkUtil.getDateTimeyyyyMMddHHmmss(System.currentTimeMillis()));

                MyHandler.putTask(new Task(new HttpResponseInterface() {

                    @Override
                    public void handMsg(String json) {
                        HttpResponseResult result = new HttpResponseResult(json);
                        result.getCode().equals("0000");
                    }
                }, FTUrl.postPayment(), p, 7, null));
            }
        }

    };



    /**
     * Runs on the main thread. Message 1 comes from the billing loop. Message 2 comes from
     * tip_task every second and also bills each time. For example, the first tick sees 60, shows
     * the tip, hides the name and age, and leaves 59 for the text. The tick that sees 1 ends the
     * call with hangout(0) and leaves 0.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                autoCountPayment();
            }else if(msg.what == 2){
                autoCountPayment();

                if(no_time == 60){
                    noMoney_tips.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.GONE);
                    tv_age_gender.setVisibility(View.GONE);
                    // tv_nomoney is looked up only on the tick where no_time is 60, so the
                    // countdown has to start from 60 before the text line below uses it.
                    tv_nomoney = (TextView)findViewById(R.id.tv_tips);
                }else if(no_time == 1){

                    endTalk();
                    autoCountPayment();
                    isNotLastPay = false;
                    noMoney_tips.setVisibility(View.GONE);

                    hangout(0);
                }
                // The count stops at -1; tip_task stops itself once it sees a negative value.
                if(no_time>=0){
                    no_time--;
                }

                if(!FaceTalkUtil.isShouFei()) {
                    tv_nomoney.setText("当前余额不足 " + no_time + "s后将自动挂断");
                }

                InfoPrinter.printLog("Time===="+no_time+FaceTalkUtil.isShouFei());

            }
        }

    };

    private RelativeLayout noMoney_tips;
    private TextView tv_nomoney;

    /**
     * Seconds left before the automatic hang-up, counted down once per tip_task tick.
     */
    int no_time = 60;

    /**
     * Runs on the timer thread. While no_time is 0 or more it hands each tick to mHandler as
     * message 2; once no_time is negative it cancels itself and nulls the field.
     */
    TimerTask tip_task = new TimerTask() {

        public void run() {
            if(no_time<0){
                if(tip_task!=null){
                    tip_task.cancel();
                    tip_task = null;
                }

            }else {
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回按钮
        return (KeyEvent.KEYCODE_BACK == keyCode) ? false : super.onKeyDown(keyCode, event);
    }

    /**
     * Cleared when the countdown hangs up, so the billing loop does not schedule tip_task again
     * after that.
     */
    private boolean isNotLastPay = true;

}
