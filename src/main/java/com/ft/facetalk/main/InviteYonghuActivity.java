/*
 * Renders the signed-in user's profile layout and wires its rows to other screens. Creation
 * inflates the layout, looks up the views, sets the click listeners, and queues one request for
 * the user's data. The request's handler hands the raw response to dataBind, which fills the name,
 * balance and avatar when the code is 0000. The activity registers with MessageDump as a message
 * callback during creation and uses the returned key to unregister during destruction. None of the
 * opened screens finishes this activity, and the data is not reloaded on resume.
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

public class InviteYonghuActivity extends Activity implements IMsgCallback  {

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
     * Stays null until a successful response is bound, then keeps the most recent profile data
     * object.
     */
    protected JsonObject json_profile_info = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_myinfo_activity);
        initView();
        // Registration follows initView, and the returned key is stored because unregistering in
        // onDestroy needs exactly this key.
        mCallbackKey = MessageDump.getInstance().RegistryCallback(this);
    }

    private void initView() {
        image = (ImageView) findViewById(R.id.ft_head_icon);

        myInfoLayout = (RelativeLayout) findViewById(R.id.my_info_layout);
        // Row clicks start the target screen without finishing this one, so back navigation lands
        // on this profile again.
        myInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteYonghuActivity.this, PersonalDataActivity.class);
                startActivity(intent);
            }
        });

        myDyLayout = (RelativeLayout) findViewById(R.id.my_dy_layout);
        myDyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteYonghuActivity.this, MyDynamicActivity.class);
                startActivity(intent);
            }
        });

        myJlLayout = (RelativeLayout) findViewById(R.id.my_jl_layout);
        myJlLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteYonghuActivity.this, MyChatLogActivity.class);
                startActivity(intent);
            }
        });

        btn_recharge = findViewById(R.id.my_charge_layout);
        btn_recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteYonghuActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });

        mySettingLayout = findViewById(R.id.setting_iv);
        mySettingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteYonghuActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        myGZLayout = (RelativeLayout) findViewById(R.id.my_gz_layout);
        myGZLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteYonghuActivity.this, MyAttentionActivity.class);
                startActivity(intent);
            }
        });

        asTalkerLayout = (RelativeLayout) findViewById(R.id.as_tk_layout);
        asTalkerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteYonghuActivity.this, ApplyForTankeActivity.class);
                startActivity(intent);
            }
        });


        cb = (CheckBox) findViewById(R.id.on_image_view);
        // The listener only picks the drawable that matches the new state, ft_on when checked and
        // ft_off when unchecked; nothing else reacts to the toggle.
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

        // Fetching runs after all TextView lookups, so dataBind never writes to an unassigned
        // field.
        loadUserInfo();

    }
    protected void loadUserInfo(){
        Params params = new Params();
        // Only the user id from Setting is sent; the anonymous HttpResponseInterface forwards the
        // raw response string to dataBind.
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
        // Anything other than code 0000 skips binding entirely, leaving the layout defaults and
        // the previous json_profile_info.
        if(result.getCode().equals("0000")){
            JsonObject json = result.getDataAsJsonObject();
            this.json_profile_info = json;
            // nickname and balance must be present in the data object. The balance int is shown
            // twice, e.g. 45 appears as "45" in both tv_money and tv_quan.
            this.tv_name.setText(json.get("nickname").getAsString());
            this.tv_money.setText(json.get("balance").getAsInt()+"");
            this.tv_quan.setText(json.get("balance").getAsInt()+"");
            // A JSON null photo skips the image load, so the avatar keeps whatever the layout
            // shows.
            if(!json.get("photo").isJsonNull()){
                ImageLoader.getInstance().displayImage(json.get("photo").getAsString(),this.image);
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
        // Passing the saved key lets MessageDump drop this callback; the field is then cleared
        // because the key is no longer registered.
        MessageDump.getInstance().UnRegistryCallback(mCallbackKey);
        mCallbackKey = null;

    }
    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause and the resume call in onResume bracket each visible period of this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
