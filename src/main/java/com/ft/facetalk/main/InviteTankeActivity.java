/*
 * Shows the signed-in user's own profile page. onCreate inflates the profile layout, wires each
 * row to open its own screen, and queues a request for the user's data; the response is parsed by
 * dataBind into the name, balance and avatar views. The activity also registers itself as a
 * message callback with the MessageDump singleton and keeps the returned key, which onDestroy
 * passes back to unregister. Navigation rows start new activities without finishing this one, and
 * the profile request is sent only from onCreate, not again from onResume.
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

public class InviteTankeActivity extends Activity implements IMsgCallback {

    private RelativeLayout myInfoLayout;
    private RelativeLayout myDyLayout;
    private RelativeLayout myJlLayout;
    private RelativeLayout myGZLayout ;
    private RelativeLayout asTalkerLayout;
    private RelativeLayout asPLayout ;
    private View mySettingLayout;
    private View btn_recharge;
    private CheckBox cb;
    private TextView tv_name,tv_qianming,tv_money,tv_quan;


    /**
     * 回调Key
     */
    private String mCallbackKey;
    protected ImageView image;
    /**
     * Holds the last successfully parsed profile object; it stays null until a response with code
     * 0000 has been bound.
     */
    protected JsonObject json_profile_info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_myinfo_activity);
        initView();
        // The key returned here is the only handle onDestroy has for unregistering, so it must be
        // stored before the activity can be destroyed.
        mCallbackKey = MessageDump.getInstance().RegistryCallback(this);
    }

    private void initView() {
        image = (ImageView) findViewById(R.id.ft_head_icon);

        myInfoLayout = (RelativeLayout) findViewById(R.id.my_info_layout);
        // Each row opens its screen with a plain explicit intent and leaves this activity on the
        // back stack, so pressing back returns here.
        myInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteTankeActivity.this, PersonalDataActivity.class);
                startActivity(intent);
            }
        });

        myDyLayout = (RelativeLayout) findViewById(R.id.my_dy_layout);
        myDyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteTankeActivity.this, MyDynamicActivity.class);
                startActivity(intent);
            }
        });

        myJlLayout = (RelativeLayout) findViewById(R.id.my_jl_layout);
        myJlLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteTankeActivity.this, MyChatLogActivity.class);
                startActivity(intent);
            }
        });

        btn_recharge = findViewById(R.id.my_charge_layout);
        btn_recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteTankeActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });

        mySettingLayout = findViewById(R.id.setting_iv);
        mySettingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteTankeActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        myGZLayout = (RelativeLayout) findViewById(R.id.my_gz_layout);
        myGZLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteTankeActivity.this, MyAttentionActivity.class);
                startActivity(intent);
            }
        });

        asTalkerLayout = (RelativeLayout) findViewById(R.id.as_tk_layout);
        asTalkerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteTankeActivity.this, ApplyForTankeActivity.class);
                startActivity(intent);
            }
        });


        cb = (CheckBox) findViewById(R.id.on_image_view);
        // Toggling only swaps the button drawable, e.g. checked shows ft_on and unchecked shows
        // ft_off; the state is not stored anywhere else in this class.
        cb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            cb.setButtonDrawable(R.drawable.ft_on);
                        } else {
                            cb.setButtonDrawable(R.drawable.ft_off);
                        }
                    }
                });

        tv_name = (TextView) findViewById(R.id.name_text_view);
        tv_qianming = (TextView) findViewById(R.id.tv_like);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_quan = (TextView) findViewById(R.id.tv_quan);

        // loadUserInfo is called last so every TextView that dataBind writes has already been
        // looked up when the response arrives.
        loadUserInfo();

    }
    protected void loadUserInfo(){
        Params params = new Params();
        // The request carries only the stored user id under the key id; the anonymous handler
        // passes the raw response string on to dataBind.
        params.setData("id", Setting.getInstance().getUserId());
        Task task = new Task(new HttpResponseInterface() {
            @Override
            public void handMsg(String val) {
                dataBind(val);
            }
        }, FTUrl.getWode(),params,7,null);
        MyHandler.putTask(task);

    }
    protected void dataBind(String val){
        HttpResponseResult result = new HttpResponseResult(val);
        // Only the result code 0000 binds data; any other code leaves the views as the layout set
        // them and json_profile_info unchanged.
        if(result.getCode().equals("0000")){
            JsonObject json = result.getDataAsJsonObject();
            this.json_profile_info = json;
            // Expects nickname and balance keys in the data object. balance is read as an int and
            // shown as its decimal string, e.g. 120 becomes "120" in both the money and quan
            // views.
            this.tv_name.setText(json.get("nickname").getAsString());
            this.tv_money.setText(json.get("balance").getAsInt()+"");
            this.tv_quan.setText(json.get("balance").getAsInt()+"");
            // photo may be JSON null; in that case the avatar keeps its layout image and no load
            // is started.
            if(!json.get("photo").isJsonNull()){
                ImageLoader.getInstance().displayImage(json.get("photo").getAsString(), this.image);
            }
        }

    }

    @Override
    public void onMsg(AppMessage protocol) {
        protocol.getMessageType();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering with the saved key pairs with the registration in onCreate; clearing the
        // field afterwards leaves no key behind for later use.
        MessageDump.getInstance().UnRegistryCallback(mCallbackKey);
        mCallbackKey = null;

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
