/*
 * Shows the signed-in user's profile screen: it fetches the profile from the server, binds its
 * fields into the views, lets the user switch between online and hidden status, and opens related
 * screens. loadUserInfo posts a request whose response goes to dataBind. dataBind fills the views,
 * caches the JSON in json_profile_info and stores the account type in Setting; the wallet click
 * and the talker entry read those saved values later. The status checkbox listener updates
 * idleStatus and calls changeIdus to push it to the server. The profile is loaded when the
 * activity is created and reloaded on pull-to-refresh, on return from the personal data editor,
 * and when onNewIntent finds a different user id in Setting.
 */
package com.ft.facetalk.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.util.MessageDump;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements IMsgCallback so MessageDump can deliver app messages to onMsg while the registration
 * made in onCreate lasts, which is until onDestroy.
 */
public class MyInfoActivity extends Activity implements IMsgCallback {

    /**
     * Request code for the personal data editor; onActivityResult matches it to reload the profile
     * after an edit.
     */
    private static final int RESULT_PERSONAL_DATA = 0;

    private ImageView image;
    private PullToRefreshScrollView sc;

    /**
     * Last profile bound from a "0000" response, null until the first one arrives; while it is
     * null the wallet click does nothing, and afterwards the wallet receives it serialized as the
     * "info" extra.
     */
    protected JsonObject json_profile_info = null;

    private TextView status;
    private TextView tv_name;
    private TextView tv_money;
    private TextView tv_id;
    private CheckBox cb;
    /**
     * Mirrors the status checkbox: 1 means online ("在线") and 0 means hidden ("隐身"); changeIdus
     * sends this field, so the listener sets it before calling changeIdus.
     */
    private int idleStatus = 1;
    private ImageView talker_iv;

    private TextView tv_quan;
    private RelativeLayout myChargeLayout;
    private RelativeLayout myDyLayout;
    private RelativeLayout myJlLayout;
    private TextView btn_edit_info;
    /**
     * Key returned by MessageDump at registration, kept so onDestroy can unregister the same
     * callback.
     */
    private String mCallbackKey;

    // 保存userid，用来判断数据是否重新登录之后刷新
    private long userId = 0;
    private ImageView setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the user id at creation so onNewIntent can tell whether another account has
        // signed in since.
        userId = Setting.getInstance().getUserId();
        setContentView(R.layout.ft_myinfo_activity);
        initView();
        initScrollView();
        mCallbackKey = MessageDump.getInstance().RegistryCallback(this);
    }

    private void initScrollView() {
        sc = (PullToRefreshScrollView) findViewById(R.id.namecard_root_view);
        sc.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @SuppressWarnings("deprecation")
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling the scroll view requests the profile again; the callback in loadUserInfo
                // ends the refresh state.
                loadUserInfo();
            }

        });
    }

    private void initView() {
        RelativeLayout money_layout = (RelativeLayout) findViewById(R.id.myinfo_money_layout);
        myChargeLayout = (RelativeLayout) findViewById(R.id.my_charge_layout);
        // One listener serves both the charge row and the balance area, so both open the wallet
        // with the same saved profile.
        OnClickListener walletClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (json_profile_info != null) {
                    Intent intent = new Intent(MyInfoActivity.this, MyWalletActivity.class);
                    intent.putExtra("info", json_profile_info.toString());
                    startActivity(intent);
                }
            }
        };
        myChargeLayout.setOnClickListener(walletClickListener);
        money_layout.setOnClickListener(walletClickListener);

        myDyLayout = (RelativeLayout) findViewById(R.id.my_dy_layout);
        myDyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, MyDynamicActivity.class);
                startActivity(intent);
            }
        });

        myJlLayout = (RelativeLayout) findViewById(R.id.my_jl_layout);
        myJlLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, MyChatLogActivity.class);
                startActivity(intent);
            }
        });

        btn_edit_info = (TextView) findViewById(R.id.btn_edit_info);
        btn_edit_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, PersonalDataActivity.class);
                // Started for a result so that a RESULT_OK return from the editor triggers a
                // profile reload in onActivityResult.
                startActivityForResult(intent, RESULT_PERSONAL_DATA);
            }
        });
        // 选择成为坦客
        RelativeLayout asTKLaout = (RelativeLayout) findViewById(R.id.as_tk_layout);
        asTKLaout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the account type that dataBind stores in Setting; type 1 first asks the
                // server about an existing application, and any other type opens the application
                // screen directly.
                if (Integer.parseInt(Setting.getInstance().getValue("type")) == 1) {
                    testIsApply();
                } else {
                    Intent it = new Intent(getBaseContext(), AsTalkerActivity.class);
                    startActivity(it);
                }
            }
        });

        RelativeLayout myGZLayout = (RelativeLayout) findViewById(R.id.my_gz_layout);
        myGZLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, MyAttentionActivity.class);
                startActivity(intent);
            }
        });

        setting = (ImageView) findViewById(R.id.setting_iv);
        setting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        status = (TextView) findViewById(R.id.myinfo_status);

        cb = (CheckBox) findViewById(R.id.on_image_view);
        cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs both on user taps and when dataBind calls setChecked with a changed state,
                // so binding a profile whose status differs from the box also reaches changeIdus
                // and sends that same value back.
                if (isChecked) {
                    cb.setButtonDrawable(R.drawable.ft_on);
                    status.setText("在线");
                    idleStatus = 1;
                } else {
                    cb.setButtonDrawable(R.drawable.ft_off);
                    idleStatus = 0;
                    status.setText("隐身");
                }
                changeIdus();
            }
        });

        talker_iv = (ImageView) findViewById(R.id.userinfo_talker_iv);
        tv_name = (TextView) findViewById(R.id.name_text_view);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_quan = (TextView) findViewById(R.id.tv_quan);
        image = (ImageView) findViewById(R.id.ft_head_icon);
        tv_id = (TextView) findViewById(R.id.id_text_view);
        // Runs after every lookup above, so all views that dataBind writes are already assigned.
        loadUserInfo();
    }

    // 测试是否申请坦客成功
    private void testIsApply() {
        // Asks the server about the user's talker application and routes by result code: "3001"
        // opens SubmitSuccessActivity, "3000" opens ToBeTankeIllustrationActivity and "0000" opens
        // AsTalkerActivity; any other code opens nothing.
        Params params = new Params();
        params.setData("id", Setting.getInstance().getUserId());
        MyHandler.putTask(new Task(new HttpResponseInterface() {
            @Override
            public void handMsg(String val) {
                HttpResponseResult result = new HttpResponseResult(val);
                InfoPrinter.printLog("showsss" + val);
                if (result.getCode().equals("3001")) {
                    Intent it = new Intent(MyInfoActivity.this, SubmitSuccessActivity.class);
                    startActivity(it);
                } else if (result.getCode().equals("3000")) {
                    Intent it = new Intent(MyInfoActivity.this, ToBeTankeIllustrationActivity.class);
                    startActivity(it);
                } else if (result.getCode().equals("0000")) {
                    Intent it = new Intent(MyInfoActivity.this, AsTalkerActivity.class);
                    startActivity(it);
                }
            }
        }, FTUrl.isApplyingTank(), params, 7, FaceTalkDialog.getInstance().getDialog(this)));
    }

    /**
     * Requests the profile for the user id in Setting; the callback binds the response and then
     * ends the pull-to-refresh state whatever the code, so a failed refresh still stops the
     * indicator.
     */
    protected void loadUserInfo() {
        Params params = new Params();
        params.setData("id", Setting.getInstance().getUserId());
        MyHandler.putTask(new Task(new HttpResponseInterface() {
            @Override
            public void handMsg(String val) {
                dataBind(val);
                sc.onRefreshComplete();
            }
        }, FTUrl.getWode(), params, 7, FaceTalkDialog.getInstance().getDialog(this)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_PERSONAL_DATA && resultCode == RESULT_OK) {
            // 个人资料修改返回，刷新界面
            loadUserInfo();
        }
    }

    /**
     * Binds only when the code is "0000"; any other code leaves the views and json_profile_info
     * unchanged. nickname, balance, type and idleStatus are read without has() checks, while id,
     * levelVal and photo are optional.
     */
    protected void dataBind(String val) {
        HttpResponseResult result = new HttpResponseResult(val);
        if (result.getCode().equals("0000")) {
            JsonObject object = result.getDataAsJsonObject();
            json_profile_info = object;
            Setting.getInstance().setValue("type", object.get("type").getAsString());
            tv_name.setText(object.get("nickname").getAsString());
            tv_money.setText(object.get("balance").getAsInt() + "");
            // facerBalance is shown only for type 2 accounts; for other types tv_quan keeps its
            // earlier text.
            if (Integer.parseInt(object.get("type").toString()) == 2) {
                tv_quan.setText(object.get("facerBalance").getAsInt() + "");
            }
            if (object.has("id")) {
                tv_id.setText("ID:" + object.get("id").getAsString());
            }
            // Type 2 makes the talker badge visible and adds a level icon only when levelVal is
            // present; this branch only ever shows the badge.
            if (object.get("type").getAsInt() == 2) {
                talker_iv.setVisibility(View.VISIBLE);
                if (object.has("levelVal")) {
                    FaceTalkUtil.setTalkerLevelIcon(talker_iv, object.get("levelVal").getAsInt(), true);
                }
            }

            Setting.getInstance().setValue("type", object.get("type").toString());
            // Drawable and label are set here as well as in the listener because setChecked does
            // not call the listener when the state is unchanged.
            if (object.get("idleStatus").getAsInt() == 1) {
                cb.setChecked(true);
                cb.setButtonDrawable(R.drawable.ft_on);
                status.setText("在线");
            } else {
                cb.setButtonDrawable(R.drawable.ft_off);
                cb.setChecked(false);
                status.setText("隐身");
            }

            // The photo loads only when the field exists, is not JSON null and is not empty;
            // otherwise the current image stays.
            if (object.has("photo") && !object.get("photo").isJsonNull() && !object.get("photo").getAsString().equals("")) {
                ImageLoader.getInstance().displayImage(object.get("photo").getAsString(), image);
            }
        }
    }

    private void changeIdus() {
        // Builds the body by hand instead of using Params: common params plus appid and token,
        // with data holding the user id and the current idleStatus, e.g. idleStatus 0 right after
        // unchecking.
        JsonObject param = FTUrl.getCommonParams();
        param.addProperty("appid", Setting.getInstance().getAppId());
        param.addProperty("token", Setting.getInstance().getValue("token"));
        JsonObject data = new JsonObject();
        data.addProperty("id", Setting.getInstance().getUserId());
        data.addProperty("idleStatus", idleStatus);
        param.add("data", data);

        Task task = new Task(new HttpResponseInterface() {

            @Override
            public void handMsg(String val) {
                HttpResponseResult result = new HttpResponseResult(val);
                if (result.getCode().equals("0000")) {

                }
            }
        }, FTUrl.getSetIdleStatus(), param, 7, null);
        // Unlike the other requests here, it passes null where a dialog goes, and its callback
        // parses the result without acting on it.
        MyHandler.putTask(task);
    }

    @Override
    public void onMsg(AppMessage msg) {
        switch (msg.getMessageType()) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the key from onCreate so MessageDump stops delivering to this finished
        // activity.
        MessageDump.getInstance().UnRegistryCallback(mCallbackKey);
        mCallbackKey = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking is paired: onPause here and onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only when the user id in Setting differs from the one recorded, e.g. after
        // signing in as another account; a new intent for the same user sends no request.
        if (Setting.getInstance().getUserId() != userId) {
            userId = Setting.getInstance().getUserId();
            loadUserInfo();
        }
    }
}
