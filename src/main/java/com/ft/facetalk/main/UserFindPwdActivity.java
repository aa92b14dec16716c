/*
 * Resets a password through SMS verification. The user enters a phone number, requests a code,
 * then submits the code with a new password typed twice. Requesting a code sends the phone number
 * as a Task queued on MyHandler. A "0000" reply stores the returned vpk and starts a 60-second
 * countdown on the code button. Submitting validates the input, then sends phone, code, both
 * passwords and that vpk to the modify-password URL. On success it saves the phone locally and
 * closes the screen after 1.5 seconds.
 */
package com.ft.facetalk.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.util.TimeCountUtil;

//重置密码
public class UserFindPwdActivity extends TitleActivity {



    private EditText et_mobile;
    private EditText et_yanzhengma,et_password;
    private EditText et_confirmpassword;
    private Button btn_yanzhengma,btn_submit;
    private ImageView leftBtn;
    private TextView ftTitleText;
    /**
     * Filled only by a successful code request and sent with the reset. Submitting before any code
     * request in this screen instance sends it empty.
     */
    private String vpk = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_user_forget_activity);
        initView();
    }

    private void initView() {
        ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
        ftTitleText.setText("重置密码");
        leftBtn = (ImageView) findViewById(R.id.left_bt);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen without sending anything.
                UserFindPwdActivity.this.finish();
            }

        });
        et_mobile = (EditText) findViewById(R.id.et_phone);
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        et_password = (EditText) findViewById(R.id.et_password);
        et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
        btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 找回密码功能   输入手机号  接收短信验证码  密码  重复密码
                String phoneNum = et_mobile.getText().toString().trim();
                // The number is trimmed before the format check. The remaining checks happen in
                // findPwd.
                if (!FaceTalkUtil.isMobileNO(phoneNum)) {
                    FaceTalkUtil.showToast(UserFindPwdActivity.this, "请输入正确的手机号码");
                    return;
                }else {
                    findPwd(phoneNum);
                }


            }
        });

        // Starts with an empty code field so the hint shows.
        et_yanzhengma.setText("");
        et_yanzhengma.setHint("请输入验证码");
        btn_yanzhengma.setVisibility(View.VISIBLE);
        btn_yanzhengma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only checks that the field is non-empty, not the mobile format. The untrimmed
                // text is what gets sent.
                if(et_mobile.length() == 0){
                    Toast.makeText(UserFindPwdActivity.this, "请先输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Clears any earlier code so one from a previous request is not resubmitted.
                    et_yanzhengma.setText("");
                    et_yanzhengma.setHint("请输入验证码");
                    yanzhengma(et_mobile.getText().toString());

                }

            }
        });

    }

  //重置密码
    private void findPwd(String phoneNum) {
        // Length checks count whitespace, so a field holding only spaces passes as filled.
        if(et_mobile.length() == 0 || et_yanzhengma.length() == 0 || et_password.length() == 0 || et_confirmpassword.length() == 0){
            Toast.makeText(this, "请填写必填资料", Toast.LENGTH_SHORT).show();
        } else if(!et_password.getText().toString().equals(et_confirmpassword.getText().toString())){
            Toast.makeText(this, "请确认密码是否一致", Toast.LENGTH_SHORT).show();

        } else {
            //提交重置密码; the server checks the code
            final Handler mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    UserFindPwdActivity.this.finish();
                }

            };
            InfoPrinter.printLog("编辑框中的手机号"+phoneNum);
            // Saved before the request is sent, so it is stored even if the reset fails.
            Setting.getInstance().setPhone(phoneNum);
            Params params = new Params();
            // The phone is re-read from the field untrimmed, while Setting received the trimmed
            // number.
            params.setData("phone", et_mobile.getText().toString(), "capture",et_yanzhengma.getText().toString(),
                    "password", et_password.getText().toString(),"confirmpassword",et_confirmpassword.getText().toString(),
                    "vpk",vpk);
            Task task = new Task(new HttpResponseInterface() {

                @Override
                public void handMsg(String val) {
                    HttpResponseResult result = new HttpResponseResult(val);
                    // "0000" is the success code that both requests check.
                    if (result.getCode().equals("0000")) {

                        Setting.getInstance().setValue("phone_local",et_mobile.getText().toString());
                        InfoPrinter.printLog(val);
                        // The 1500 passed here matches the delay below.
                        Toast.makeText(UserFindPwdActivity.this, "密码重置成功", 1500).show();
                        // Runs 1500 ms later and sends message 1, which the handler above turns
                        // into finish(). This gives the success toast time to appear before the
                        // screen closes.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(1);
                            }
                        }, 1500L);
                    } else {
                        InfoPrinter.printLog(val.toString());
                        // On failure the screen stays open with its fields intact, so the user can
                        // correct them and resubmit.
                        FaceTalkUtil.showToast(getApplicationContext(), "重置密码失败");
                    }

                }
            }, FTUrl.getModifyPassword(), params, 7,
                    FaceTalkDialog.getInstance().getDialog(this));
            // The request runs through MyHandler's queue, and the dialog from FaceTalkDialog is
            // handed to the Task. Results arrive in handMsg.
            MyHandler.putTask(task);

        }
    }

    /*
    获取到验证码*/
    protected void yanzhengma(String phone) {
        Params params = new Params();
        // The number is sent exactly as typed.
        params.setData("phone", phone);

        Task task = new Task(new HttpResponseInterface() {

            @Override
            public void handMsg(String val) {
                HttpResponseResult result = new HttpResponseResult(val);
                if (result.getCode().equals("0000")) {
                    FaceTalkUtil.showToast(UserFindPwdActivity.this, "验证码已发送，请查收");
                    // Keeps the element's string value in the field. This is the value the reset
                    // request will send.
                    vpk = result.getDataAsJsonObject().get("vpk").getAsString();
                    Setting.getInstance().setValue("vpk", result.getDataAsJsonObject().get("vpk").toString());
                    // Disabled before the timer starts, so the code cannot be re-requested while
                    // the countdown runs.
                    btn_yanzhengma.setEnabled(false);
                    initTimer();
                } else {
                    // Shows the server's own message and leaves the button enabled for another
                    // try.
                    FaceTalkUtil.showToast(getApplicationContext(), result.getMessage());
                }

            }
        }, FTUrl.yanzhengmaFind(), params, 7, FaceTalkDialog.getInstance()
                .getDialog(this));
        MyHandler.putTask(task);
    }

    private void initTimer() {
        // A 60000 ms total with 1000 ms steps gives 60 one-second ticks. The button is passed to
        // TimeCountUtil along with the timings.
        TimeCountUtil timeCountUtil = new TimeCountUtil(60000L, 1000L, btn_yanzhengma);
        timeCountUtil.start();
    }
}
