/*
 * Changes the signed-in user's password. The update button checks that both entries are filled in
 * and match, then updatePwd sends the new password with the stored token, vpk and phone number. On
 * success the login screen opens and this screen closes; otherwise the server's message is shown.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;
import com.google.gson.JsonObject;

public class UserUpdatePwdActivity extends TitleActivity {
	private TextView ftTitleText;
	private ImageView leftBtn;
	
	private EditText ftUpdatePwd;
	private EditText ftUpdatePwdAgain;
	private Button ftUpdateBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_user_update_pwd_activity);
		initView();
	}
	 private void initView() {
		 ftTitleText = (TextView)findViewById(R.id.ft_title_text_view);
		 ftTitleText.setText("修改密码");
		 leftBtn = (ImageView) findViewById(R.id.left_bt);
		 leftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 UserUpdatePwdActivity.this.finish();
				}
			});
		 ftUpdatePwd = (EditText)findViewById(R.id.update_edit_pwd);
		 ftUpdatePwdAgain = (EditText)findViewById(R.id.update_edit_pwd_again);
		 ftUpdateBtn = (Button)findViewById(R.id.ft_update_pwd_btn);
		 ftUpdateBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String pwdF = ftUpdatePwd.getText().toString();
					String pwdS = ftUpdatePwdAgain.getText().toString();
					// Both fields must be non-empty before they are compared; an empty field stops
					// here with a toast.
					if(pwdF == null || pwdS==null || ("").equalsIgnoreCase(pwdF) || ("").equalsIgnoreCase(pwdS)){
						FaceTalkUtil.showToast(UserUpdatePwdActivity.this, "密码都不能为空！");
						return;
					}
					// Matching is case-sensitive, so "Abc" and "abc" are rejected as different.
					if(!pwdF.equals(pwdS)){
						FaceTalkUtil.showToast(UserUpdatePwdActivity.this, "两次输入的密码不一样！");
						return;
					}
					//调接口修改密码
					updatePwd(pwdF);
					
				}
			});
	}
	 
		/**
		 * Builds the request from the common params plus token, with the password, vpk and phone
		 * nested under "data", and queues it on MyHandler with a progress dialog.
		 */
		private void updatePwd(String pwd){
			JsonObject params = FTUrl.getCommonParams();
			params.addProperty("token", Setting.getInstance().getValue("token"));
			JsonObject object = new JsonObject();
			object.addProperty("password", pwd);
			
			//得到VPK
			String vpk = Setting.getInstance().getValue("vpk");
			// Keeps only the text between the first and last double quote of the stored vpk, so a
			// stored value of "abc" in quotes becomes abc.
			vpk = vpk.substring((vpk.indexOf("\"") + 1), vpk.lastIndexOf("\""));
			object.addProperty("vpk", vpk);
			object.addProperty("phone", Setting.getInstance().getPhone());
			params.add("data", object);
			Task task = new Task(new HttpResponseInterface() {
				@Override
				public void handMsg(String val) {
					
					HttpResponseResult hrs = new HttpResponseResult(val);
					// Only code "0000" is success. Any other response's "message" field is shown.
					if(hrs.getCode().equals("0000")){
						FaceTalkUtil.showToast(getApplicationContext(), "修改成功，请登录！");
						// The user must log in again with the new password, so the login screen
						// opens and this one finishes.
						Intent it =new Intent(UserUpdatePwdActivity.this, UserLoginActivity.class);
						UserUpdatePwdActivity.this.startActivity(it);
						UserUpdatePwdActivity.this.finish();
					}else{
						InfoPrinter.printLog("是否为空" + val.toString());
						FaceTalkUtil.showToast(getApplicationContext(), hrs.getMessage());
					}
				}
			}, FTUrl.getModifyPassword(), params, 7, 
					FaceTalkDialog.getInstance().getDialog(UserUpdatePwdActivity.this));
			MyHandler.putTask(task);
		}
}
