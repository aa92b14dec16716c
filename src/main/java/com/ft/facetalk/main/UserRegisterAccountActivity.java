/*
 * Collects the basic profile for a new account (nickname, password, sex, birthday and region) for
 * the phone number passed in the launching Intent under "phone". The next button checks the fields
 * in a fixed order. Only when all checks pass does it post them as sign-up parameters. A "0000"
 * response stores the returned identity in Setting and opens UserRegisterPhotoActivity. Region and
 * birthday are filled only through ChangeAddressDialog and ChangeBirthDialog callbacks, which
 * write into labels that validation later compares with prompt strings. The activity registers
 * with MessageDump in onCreate and unregisters in onDestroy.
 */
package com.ft.facetalk.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.sns.TaskType;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.MessageDump;
import com.ft.facetalk.widget.ChangeAddressDialog;
import com.ft.facetalk.widget.ChangeBirthDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 用户表单（注册第一步）
 * 
 */
public class UserRegisterAccountActivity extends TitleActivity implements
		IMsgCallback {
	private TextView ftTitleText;
	private ImageView leftBtn;
	private EditText editAccount;
	private EditText editPwd;
	private Button ftNextBtn;
	/**
	 * Sex code sent to the server. It starts as F and changes only when the RadioGroup selection
	 * changes: M for the male button, F for any other.
	 */
	private String sexFml = "F";
	/**
	 * Phone number from the launching Intent; it is null if the extra is absent and is sent as-is.
	 */
	private String phone;
	private RadioGroup sex;
	private static final int DATE_DIALOG = 0;
	// 定义时间
	private TextView editBri;
	/**
	 * Assigned only in onCreateDialog; showTimeDialog declares its own local Calendar instead.
	 */
	private Calendar c = null;
	private LinearLayout layout_region;
	private TextView tv_region;
	private CheckBox showPwd;

	private String mCallbackKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_user_register_account);
		// 获取手机号码
		phone = getIntent().getStringExtra("phone");
		initView();
		// 注册消息回调
		mCallbackKey = MessageDump.getInstance().RegistryCallback(this);
	}

	private void initView() {

		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		ftTitleText.setText("基本信息");

		leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back asks for confirmation rather than finishing at once, since leaving discards
				// the entered form.
				initSureDialog();
			}
		});
		showPwd = (CheckBox) findViewById(R.id.show_pwdImage);

		ftNextBtn = (Button) findViewById(R.id.ft_next_btn);
		ftNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String accountString = editAccount.getText().toString();
				String pwdString = editPwd.getText().toString();
				// Checks run in this order and stop at the first failure: empty fields, password
				// under 6 characters, nickname under 2, region still at its prompt, birthday still
				// at its prompt. E.g. nickname "a" with password "123456" passes the password
				// check and fails on the nickname.
				if (accountString == null || pwdString == null
						|| "".equalsIgnoreCase(accountString)
						|| "".equalsIgnoreCase(pwdString)) {
					FaceTalkUtil.showToast(UserRegisterAccountActivity.this, "账号和密码都不能为空！");
				} else if (pwdString.length() < 6) {
					FaceTalkUtil.showToast(UserRegisterAccountActivity.this, "密码长度不能小于6位");
					return;
				} else if (accountString.length() < 2) {
					FaceTalkUtil.showToast(UserRegisterAccountActivity.this, "昵称长度不能小于2到8个字符");
					return;
				} else if (tv_region.getText().toString()
						.equals("请选择地区")) {
					FaceTalkUtil.showToast(UserRegisterAccountActivity.this, "请选择地区！");
					return;
				} else if (editBri.getText().toString()
						.equals("请选择")) {
					FaceTalkUtil.showToast(UserRegisterAccountActivity.this, "请选择生日！");
					return;
				} else {
					final Params params = new Params();
					// Arguments go in key, value pairs; birthday and region are the label texts,
					// such as 1990-03-07 and a province-city string.
					params.setData("phone", phone, "nickname",
							accountString, "passwd", pwdString, "birthday",
							editBri.getText().toString(), "sex", sexFml, "region",
							tv_region.getText().toString());
					Task task = new Task(new HttpResponseInterface() {
						@Override
						public void handMsg(final String val) {
							HttpResponseResult result = new HttpResponseResult(
									val);
							// Built before the code check but started only on success.
							final Intent intent = new Intent(
									UserRegisterAccountActivity.this,
									UserRegisterPhotoActivity.class);
							if (result.getCode().equals("0000")) {
								String appid = result.getDataAsJsonObject()
										.get("appid").getAsString();
								long userid = result.getDataAsJsonObject()
										.get("id").getAsLong();
								String token = result.getDataAsJsonObject()
										.get("token").getAsString();
								String usersig = result.getDataAsJsonObject()
										.get("usersig").getAsString();
								Setting.getInstance().setUserSig(usersig);
								Setting.getInstance().setAppId(appid);
								Setting.getInstance().setUserId(userid);
								Setting.getInstance().setValue(
										"token", token);
								Setting.getInstance().setAccountInfo(
										result.getDataAsJsonObject());
								// type must be present and must parse as an int for usertype, or
								// getAsInt throws.
								Setting.getInstance().setValue("type", result.getDataAsJsonObject().get("type").getAsString());
								Setting.getInstance().setValue("usertype", result.getDataAsJsonObject().get("type").getAsInt() + "");
								startActivity(intent);
							} else {
								// Any non-0000 code, whatever its reason, shows the same generic
								// failure toast.
								FaceTalkUtil.showToast(
										UserRegisterAccountActivity.this
												.getApplicationContext(),
										"注册账号失败，请重试！");
							}						
						}
					}, FTUrl.getSignup(), params,
							7, FaceTalkDialog
									.getInstance()
									.getDialog(
											UserRegisterAccountActivity.this));
					MyHandler.putTask(task);
				}
				
			}
		});

		editAccount = (EditText) findViewById(R.id.edit_account);
		editPwd = (EditText) findViewById(R.id.edit_pwd);
		// Strips characters rejected by FaceTalkUtil.stringFilter while the password is typed.
		editPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String editable = editPwd.getText().toString();
				String str = FaceTalkUtil.stringFilter(editable.toString());
				// Rewrites only when filtering changed something. setText re-enters this watcher,
				// and the second pass sees equal strings and stops, provided the filter leaves its
				// own output unchanged.
				if (!editable.equals(str)) {
					editPwd.setText(str);

					// setText resets the cursor, so it is moved back to the end of the filtered
					// text.
					editPwd.setSelection(str.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editBri = (TextView) findViewById(R.id.bir_tv);
		editBri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTimeDialog();
			}
		});
		showPwd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				CheckBox cb=(CheckBox) v;
				// isChecked already holds the new state when onClick runs, so unchecked masks the
				// password and checked shows it.
				if (!cb.isChecked()) {
					editPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				} else {
					editPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}
			}
		
		});
		tv_region = (TextView) findViewById(R.id.area_tv);
		tv_region.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRegion();
			}
		});
		sex = (RadioGroup) findViewById(R.id.sex);
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				int radioButtonId = arg0.getCheckedRadioButtonId();
				// Looks the button up by the group's checked id; anything other than the male
				// button maps to F.
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				if (rb.getId() != R.id.male) {
					sexFml = "F";
				} else {
					sexFml = "M";
				}
			}
		});
	}

	protected void initSureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要放弃注册返回到手机注册吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNeutralButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		case TaskType.HTTP_REG_ACCOUNT:
			msg.getRc();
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

	private void showRegion() {
		ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(this);
		// Opens preset to 北京/东城区. The label changes only when the listener fires, giving
		// province-city, e.g. 北京-东城区.
		mChangeAddressDialog.setAddress("北京", "东城区");
		mChangeAddressDialog.show();
		mChangeAddressDialog
				.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {

					@Override
					public void onClick(String province, String city
							) {
						tv_region.setText(province+"-"+city);
					}
				});
	}

	/**
	 * 弹出生日选择器
	 */

	private void showTimeDialog() {
		// 获取当前的日期
		Calendar c = Calendar.getInstance();
		ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);
		// Presets the picker to today; Calendar months are zero-based, so +1 gives the calendar
		// month (March is 2, passed as 3).
		mChangeBirthDialog.setDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		mChangeBirthDialog.show();
		mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

			@Override
			public void onClick(String year, String month, String day) {
				// Pads a one-digit month and day so the label reads yyyy-MM-dd, e.g. 1990, 3, 7
				// becomes 1990-03-07.
				if (Integer.parseInt(month) < 10) {
					month = "0" + month;
				}

				if (Integer.parseInt(day) < 10) {
					day = "0" + day;
				}
				editBri.setText(year + "-" + month + "-" + day);
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Unlike showTimeDialog, this picker does not zero-pad: year 1990, month index 2, day 7
		// gives 1990-3-7.
		case DATE_DIALOG:
			// 因为月份的顺序是从0开始的，所以要加1才是显示当前的月份
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month,
						int dayOfMonth) {
					editBri.setText(year + "-" + (month + 1) + "-"
							+ dayOfMonth);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
					.get(Calendar.DAY_OF_MONTH));
			break;
		}
		// Null for any id other than DATE_DIALOG.
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics library can time each visible
		// session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
