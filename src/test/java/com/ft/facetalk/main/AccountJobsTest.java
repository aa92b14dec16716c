/*
 * Robolectric tests of account flows: sign-up across the phone, account and photo screens, login,
 * password recovery and change, and logout. A fresh StubServer is started before each test. Each
 * test drives real activities with the Ui helpers and waits for server answers by polling the main
 * looper. It then checks the screen (toasts, the next activity, enabled buttons) and the values
 * Setting keeps afterward, such as the app id, token and user id. Captcha codes are read back with
 * captchaSentTo, so tests type exactly the code the server sent.
 */
package com.ft.facetalk.main;

import static com.ft.facetalk.Ui.click;
import static com.ft.facetalk.Ui.type;
import static com.ft.facetalk.Ui.waitFor;
import static com.ft.facetalk.Ui.waitForStart;
import static com.ft.facetalk.Ui.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.Ui;
import com.ft.facetalk.server.StubServer;
import com.ft.facetalk.sns.HttpManager;
import com.ft.facetalk.sns.TaskType;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.MessageDump;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static final String PHONE = "13800138000";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
	}

	/**
	 * Clicking the opener shows a picker dialog, and the latest dialog Robolectric tracked is that
	 * one, as long as no other dialog opened in between.
	 */
	private static Dialog pickerDialog(Activity activity, int opener) {
		click(activity, opener);
		return ShadowDialog.getLatestDialog();
	}

	private static UserLoginActivity logIn(String password) {
		return Ui.logIn(PHONE, password);
	}

	@Test
	public void signUpFromTheEntryThroughPhoneAccountAndPhoto() throws Exception {
		MainActivity entry = Robolectric.setupActivity(MainActivity.class);
		click(entry, R.id.ft_signup_btn);
		UserRegisterPhoneActivity phoneStep = waitForStart(entry, UserRegisterPhoneActivity.class);
		type(phoneStep, R.id.phone_edit, PHONE);
		click(phoneStep, R.id.ft_fasong);
		waitForToast("验证码已发送，请查收");
		// After the send is answered, the send button must be disabled.
		assertFalse(phoneStep.findViewById(R.id.ft_fasong).isEnabled());
		type(phoneStep, R.id.code_edit, server.captchaSentTo(PHONE));
		click(phoneStep, R.id.ft_next_btn);

		UserRegisterAccountActivity account = waitForStart(phoneStep, UserRegisterAccountActivity.class);
		type(account, R.id.edit_account, "小明同学");
		type(account, R.id.edit_pwd, "secret1");
		Dialog region = pickerDialog(account, R.id.area_tv);
		// Confirming without moving the pickers keeps their first entries, which gives the region
		// checked on the next line.
		region.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("北京-东城区", ((TextView) account.findViewById(R.id.area_tv)).getText().toString());
		Dialog birth = pickerDialog(account, R.id.bir_tv);
		((NumberPicker) birth.findViewById(R.id.wv_birth_year)).setValue(1990);
		((NumberPicker) birth.findViewById(R.id.wv_birth_month)).setValue(3);
		((NumberPicker) birth.findViewById(R.id.wv_birth_day)).setValue(7);
		birth.findViewById(R.id.btn_myinfo_sure).performClick();
		// The pickers hold plain numbers, and the screen writes month and day with two digits, so
		// 1990, 3 and 7 become 1990-03-07.
		assertEquals("1990-03-07", ((TextView) account.findViewById(R.id.bir_tv)).getText().toString());
		click(account, R.id.male);
		click(account, R.id.ft_next_btn);

		UserRegisterPhotoActivity photo = waitForStart(account, UserRegisterPhotoActivity.class);
		// By the time the photo screen opens, the account step has saved an app id and set both
		// type and usertype to 1.
		assertFalse(Setting.getInstance().getAppId().equals(""));
		assertEquals("1", Setting.getInstance().getValue("type"));
		assertEquals("1", Setting.getInstance().getValue("usertype"));
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
		// Request code 2 with a bitmap in the data extra is passed straight to onActivityResult,
		// in the form a crop result arrives in.
		photo.onActivityResult(2, Activity.RESULT_OK, cropped);
		click(photo, R.id.ft_next_btn);
		ContentMainActivity main = waitForStart(photo, ContentMainActivity.class);
		// The mask checks only the NEW_TASK bit, whatever other flags the main screen was started
		// with.
		assertTrue((main.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The userimage value saved during sign-up must be a URL that the server answers with 200,
		// which shows the photo upload was kept.
		HttpURLConnection image = (HttpURLConnection) new URL(Setting.getInstance().getValue("userimage")).openConnection();
		assertEquals(200, image.getResponseCode());
	}

	@Test
	public void registrationCaptchaMustMatchThePhoneItWasSentTo() {
		UserRegisterPhoneActivity phoneStep = Robolectric.setupActivity(UserRegisterPhoneActivity.class);
		type(phoneStep, R.id.phone_edit, PHONE);
		click(phoneStep, R.id.ft_fasong);
		waitForToast("验证码已发送，请查收");
		// Adding a leading x makes a code that can never equal the one sent, whatever its digits
		// are.
		type(phoneStep, R.id.code_edit, "x" + server.captchaSentTo(PHONE));
		click(phoneStep, R.id.ft_next_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// With no next activity started, the wrong code stopped the flow on this screen.
		assertNull(shadowOf(phoneStep).getNextStartedActivity());
	}

	@Test
	public void logInOpensTheMainScreenAndKeepsTheAccount() {
		server.addMember(PHONE, "secret1", "M");
		UserLoginActivity login = logIn("secret1");
		waitForStart(login, ContentMainActivity.class);
		assertFalse(Setting.getInstance().getAppId().equals(""));
		assertFalse(Setting.getInstance().getValue("token").equals(""));
		assertTrue(Setting.getInstance().getUserId() > 0);
	}

	@Test
	public void logInRefusesEmptyFieldsAndShowsTheServersAnswerToAWrongPassword() {
		server.addMember(PHONE, "secret1", "M");
		// The empty password is refused before any request, so the toast can be checked at once
		// without waiting.
		UserLoginActivity login = logIn("");
		assertEquals("账号和密码都不能为空！", ShadowToast.getTextOfLatestToast());

		login = logIn("wrong1");
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		// A failed login leaves the app id empty.
		assertEquals("", Setting.getInstance().getAppId());
	}

	@Test
	public void olderRegisterAndLoginCallsReachTheServerAndTheirListeners() {
		// Collects every message that MessageDump delivers to this callback; the wait below
		// expects exactly one after the register call.
		List<AppMessage> messages = new ArrayList<AppMessage>();
		MessageDump.getInstance().RegistryCallback(new IMsgCallback() {
			@Override
			public void onMsg(AppMessage msg) {
				messages.add(msg);
			}
		});
		HttpManager.getInstance().getAccountData(
				new ArrayList<String>(Arrays.asList(PHONE, "小明", "secret1", "1990-03-07", "M")));
		waitFor(() -> messages.size() == 1);
		assertEquals(TaskType.HTTP_REG_ACCOUNT, messages.get(0).getMessageType());
		// The register answer for this new phone carries rc 1.
		assertEquals(1, messages.get(0).getRc());

		// The login screen is created before the direct call so that its start of the main screen
		// can be observed, even though its fields are never used.
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		HttpManager.getInstance().getUserLoginData(PHONE, "secret1");
		waitForStart(login, ContentMainActivity.class);
		assertTrue(Setting.getInstance().getUserId() > 0);
	}

	@Test
	public void findPasswordWithTheCaptchaThenLogInWithTheNewOne() {
		server.addMember(PHONE, "secret1", "M");
		UserFindPwdActivity find = Robolectric.setupActivity(UserFindPwdActivity.class);
		type(find, R.id.et_phone, PHONE);
		click(find, R.id.btn_yanzhengma);
		waitForToast("验证码已发送，请查收");
		assertFalse(find.findViewById(R.id.btn_yanzhengma).isEnabled());
		// Sixty seconds of looper time runs the delayed re-enable of the send button, which the
		// next assertion checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(find.findViewById(R.id.btn_yanzhengma).isEnabled());

		// Picks whichever of 000000 and 111111 differs from the sent code, so the first submit is
		// sure to carry a wrong code.
		type(find, R.id.et_yanzhengma, "000000".equals(server.captchaSentTo(PHONE)) ? "111111" : "000000");
		type(find, R.id.et_password, "secret2");
		type(find, R.id.et_confirmpassword, "secret2");
		click(find, R.id.btn_submit);
		waitForToast("重置密码失败");

		// Same screen, now with the right code; the password fields still hold secret2.
		type(find, R.id.et_yanzhengma, server.captchaSentTo(PHONE));
		click(find, R.id.btn_submit);
		waitForToast("密码重置成功");
		waitForStart(logIn("secret2"), ContentMainActivity.class);
	}

	@Test
	public void changePasswordWithTheVpkTheFindAnswerGaveOnlyWhenSignedIn() {
		server.addMember(PHONE, "secret1", "M");
		UserFindPwdActivity find = Robolectric.setupActivity(UserFindPwdActivity.class);
		type(find, R.id.et_phone, PHONE);
		click(find, R.id.btn_yanzhengma);
		waitForToast("验证码已发送，请查收");
		// Only the phone is saved and nobody has logged in yet, so the first update attempt is
		// made while signed out.
		Setting.getInstance().setPhone(PHONE);

		UserUpdatePwdActivity update = Robolectric.setupActivity(UserUpdatePwdActivity.class);
		type(update, R.id.update_edit_pwd, "secret3");
		type(update, R.id.update_edit_pwd_again, "secret3");
		click(update, R.id.ft_update_pwd_btn);
		// Refused while signed out.
		waitForToast("验证失败，请重新获取验证码");

		// After a login, the same screen's button succeeds and returns to the login screen, and
		// only the new password works from then on.
		waitForStart(logIn("secret1"), ContentMainActivity.class);
		click(update, R.id.ft_update_pwd_btn);
		waitForStart(update, UserLoginActivity.class);
		waitForStart(logIn("secret3"), ContentMainActivity.class);
	}

	@Test
	public void logOutSendsTheNextStartToTheLoggedOutEntry() {
		server.addMember(PHONE, "secret1", "M");
		waitForStart(logIn("secret1"), ContentMainActivity.class);
		// Logs out and sets isyindaoye to 1; with these values the splash must start MainActivity
		// within a second.
		Setting.getInstance().logout();
		Setting.getInstance().setValue("isyindaoye", "1");

		YinsiTiaokuanActivity splash = Robolectric.setupActivity(YinsiTiaokuanActivity.class);
		// One second of looper time lets the splash's delayed start happen before its queue is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
