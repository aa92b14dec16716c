/*
 * Drives the profile screens under Robolectric against a StubServer that is seeded before each
 * test with one male member. Each test first logs in through Ui. It then reaches the profile
 * either through meTab or by setting up the profile activities directly, which relies on the
 * session that logIn left behind. Server replies arrive asynchronously, so the tests poll with
 * waitFor and waitForToast. Robolectric does not run started activities: the tests read the
 * intents recorded on the shadow, and where a flow goes on they build the target from that intent
 * and return its result with receiveResult.
 */
package com.ft.facetalk.main;

import static com.ft.facetalk.Ui.click;
import static com.ft.facetalk.Ui.waitFor;
import static com.ft.facetalk.Ui.waitForStart;
import static com.ft.facetalk.Ui.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.Ui;
import com.ft.facetalk.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
	/**
	 * Phone of the only seeded member. Its last four digits appear in the default nickname 用户8000
	 * that many of the waits look for.
	 */
	private static final String ME = "13800138000";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// A fresh server for every test, so follows, photos, status and profile edits never carry
		// over from one test to the next.
		server = StubServer.start();
		// Seeded as male, which the profile screen later shows as 男.
		server.addMember(ME, "secret1", "M");
	}

	/**
	 * Returns the tab host once login has started it; waitForStart fails the test if it never
	 * appears.
	 */
	private static ContentMainActivity logIn() {
		return waitForStart(Ui.logIn(ME, "secret1"), ContentMainActivity.class);
	}

	/**
	 * Clicks the fifth child (index 4) of the tab bar and returns that tab's activity. The wait on
	 * the nickname means the profile fetch has answered, so callers can read the other fields at
	 * once.
	 */
	private static MyInfoActivity meTab(ContentMainActivity host) {
		((ViewGroup) host.findViewById(R.id.layout_tabs)).getChildAt(4).performClick();
		MyInfoActivity me = (MyInfoActivity) host.getTab(MyInfoActivity.class);
		waitFor(() -> text(me, R.id.name_text_view).equals("用户8000"));
		return me;
	}

	/**
	 * Assumes the view with that id is a TextView; any other view type throws ClassCastException.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the class name of the activity the click started. getNextStartedActivity consumes
	 * the recorded intent, so successive calls each see only their own click; if nothing was
	 * started, the dereference throws.
	 */
	private static String opened(Activity from, int id) {
		click(from, id);
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theMeTabShowsMeRefreshesSwitchesStatusAndOpensItsRows() {
		ContentMainActivity host = logIn();
		MyInfoActivity me = meTab(host);
		// The ID label is the server-assigned id with an ID: prefix; a new member has a balance of
		// 0 and shows as online.
		assertEquals("ID:" + server.idOf(ME), text(me, R.id.id_text_view));
		assertEquals("0", text(me, R.id.tv_money));
		assertEquals("在线", text(me, R.id.myinfo_status));

		((CheckBox) me.findViewById(R.id.on_image_view)).setChecked(false);
		// A newly set up MyInfoActivity loads the status from the server, which proves the
		// unchecked switch saved the invisible status there and did not only change the view.
		MyInfoActivity again = Robolectric.setupActivity(MyInfoActivity.class);
		waitFor(() -> text(again, R.id.myinfo_status).equals("隐身"));

		// No drag gesture is simulated, so the private mOnRefreshListener is read by reflection
		// and called directly; me then reloads and shows the status saved above.
		PullToRefreshBase.OnRefreshListener<?> pull = ReflectionHelpers.getField(me.findViewById(R.id.namecard_root_view), "mOnRefreshListener");
		pull.onRefresh(null);
		waitFor(() -> text(me, R.id.myinfo_status).equals("隐身"));

		assertEquals(MyDynamicActivity.class.getName(), opened(me, R.id.my_dy_layout));
		assertEquals(MyChatLogActivity.class.getName(), opened(me, R.id.my_jl_layout));
		assertEquals(MyAttentionActivity.class.getName(), opened(me, R.id.my_gz_layout));
		assertEquals(MyWalletActivity.class.getName(), opened(me, R.id.my_charge_layout));
		assertEquals(SettingActivity.class.getName(), opened(me, R.id.setting_iv));
		// This row starts its activity only after a server reply, so the intent is polled for; the
		// one-element array lets the lambda keep what it found.
		click(me, R.id.as_tk_layout);
		Intent[] apply = new Intent[1];
		waitFor(() -> (apply[0] = shadowOf(me).getNextStartedActivity()) != null);
		assertEquals(ToBeTankeIllustrationActivity.class.getName(), apply[0].getComponent().getClassName());
		click(me, R.id.btn_edit_info);
		// The edit button starts its activity for result through the tab host, so the request is
		// recorded on host's shadow, not on me's.
		assertEquals(PersonalDataActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void theOlderProfileHubsOpenTheirRows() {
		logIn();
		// Each hub is set up directly and uses the session from logIn. Their charge row opens
		// RechargeActivity, while the tab's opens MyWalletActivity.
		for (Class<? extends Activity> hub : new Class[] { WodeActivity.class, InviteTankeActivity.class, InviteYonghuActivity.class }) {
			Activity screen = Robolectric.setupActivity(hub);
			waitFor(() -> text(screen, R.id.name_text_view).equals("用户8000"));
			assertEquals(RechargeActivity.class.getName(), opened(screen, R.id.my_charge_layout));
			assertEquals(SettingActivity.class.getName(), opened(screen, R.id.setting_iv));
			assertEquals(PersonalDataActivity.class.getName(), opened(screen, R.id.my_info_layout));
		}
	}

	/** Edits a text of the profile through the editor, as the row opens it. */
	private static void edit(PersonalDataActivity data, int row, String value) {
		click(data, row);
		// The recorded request holds the intent the editor is built from, so the editor sees the
		// same extras it would get in the app.
		ShadowActivity.IntentForResult request = shadowOf(data).getNextStartedActivityForResult();
		EditTextActivity editor = Robolectric.buildActivity(EditTextActivity.class, request.intent).setup().get();
		((EditText) editor.findViewById(R.id.et_content)).setText(value);
		click(editor, R.id.ibtn_menu);
		// ibtn_menu saves the edit; the editor's result code and intent are then delivered to data
		// under the original request, and that is how the profile screen gets the new value.
		shadowOf(data).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void personalDataEditsAndTheMeTabShowsTheChange() {
		ContentMainActivity host = logIn();
		MyInfoActivity me = meTab(host);
		click(me, R.id.btn_edit_info);
		ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
		// Built from the intent that the tab host recorded, so the data screen receives exactly
		// what the tab passed.
		PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class, open.intent).setup().get();
		waitFor(() -> text(data, R.id.my_name_value_view).equals("用户8000"));
		assertEquals("男", text(data, R.id.sex_value_view2));

		edit(data, R.id.my_name_layout, "小明");
		waitFor(() -> text(data, R.id.my_name_value_view).equals("小明"));
		edit(data, R.id.my_jies_layout, "喜欢爬山");
		waitFor(() -> text(data, R.id.my_jies_value_view).equals("喜欢爬山"));

		click(data, R.id.my_lag_layout);
		Dialog birth = ShadowDialog.getLatestDialog();
		((NumberPicker) birth.findViewById(R.id.wv_birth_month)).setValue(3);
		birth.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("1990-03-01", text(data, R.id.my_lag_value_view));
		click(data, R.id.my_city_layout);
		// Confirming the city dialog untouched keeps its initial choice, which shows as 北京-东城区.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("北京-东城区", text(data, R.id.my_city_value_view));

		// left_bt closes the data screen and sets the result that is then handed to the tab.
		click(data, R.id.left_bt);
		// The tab host hands a result that its tab asked for back to that tab.
		me.onActivityResult(open.requestCode, shadowOf(data).getResultCode(), shadowOf(data).getResultIntent());
		waitFor(() -> text(me, R.id.name_text_view).equals("小明"));
		// A new PersonalDataActivity loads from the server, proving that the birthday and
		// introduction were saved there and not only shown.
		PersonalDataActivity reopened = Robolectric.setupActivity(PersonalDataActivity.class);
		waitFor(() -> text(reopened, R.id.my_lag_value_view).equals("1990-03-01"));
		assertEquals("喜欢爬山", text(reopened, R.id.my_jies_value_view));
	}

	@Test
	public void anEmptyNicknameIsRefused() {
		logIn();
		PersonalDataActivity data = Robolectric.setupActivity(PersonalDataActivity.class);
		waitFor(() -> text(data, R.id.my_name_value_view).equals("用户8000"));
		// A nickname of one space is sent; the save fails with a toast and the shown name stays
		// 用户8000.
		edit(data, R.id.my_name_layout, " ");
		waitForToast("修改失败！");
		assertEquals("用户8000", text(data, R.id.my_name_value_view));
	}

	@Test
	public void aPhotoFromTheGalleryIsCroppedUploadedAndShownFullScreen() {
		logIn();
		PersonalDataActivity data = Robolectric.setupActivity(PersonalDataActivity.class);
		waitFor(() -> text(data, R.id.my_name_value_view).equals("用户8000"));
		click(data, R.id.photo_image_view3);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the chooser leads to an ACTION_PICK gallery request.
		shadowOf(choose).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(data).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked uri is returned as if from the gallery; the screen then asks for a crop, and
		// the crop result carries a 320 by 320 bitmap in the data extra.
		shadowOf(data).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(data).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		shadowOf(data).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		ViewGroup photos = (ViewGroup) data.findViewById(R.id.photo_root_view);
		// The first slot in the photo row becomes visible once the upload has finished and the
		// photo list has reloaded; a new screen then shows the same photo from the server.
		waitFor(() -> photos.getChildAt(0).getVisibility() == View.VISIBLE);
		PersonalDataActivity reopened = Robolectric.setupActivity(PersonalDataActivity.class);
		ViewGroup saved = (ViewGroup) reopened.findViewById(R.id.photo_root_view);
		waitFor(() -> saved.getChildAt(0).getVisibility() == View.VISIBLE);

		long now = SystemClock.uptimeMillis();
		View photo = saved.getChildAt(0);
		// The photo reacts on ACTION_UP, so a single up event at (1,1) is enough. The full-screen
		// dialog shows position/count, here 1/1 because there is only one photo.
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		Dialog full = ShadowDialog.getLatestDialog();
		assertEquals("1/1", ((TextView) full.findViewById(R.id.imageDialog_cancel)).getText().toString());
		// Deleting the only photo is refused, because at least one must remain.
		full.findViewById(R.id.imageDialog_delete).performClick();
		waitForToast("您至少需要保留一张照片");
	}

	@Test
	public void settingsChooseARingtoneShowThePolicyCheckForUpdatesAndLogOut() {
		logIn();
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// The version label reads 当前版本:1.0, and the update check replies with a toast saying it is
		// already the latest.
		assertEquals("当前版本:1.0", text(settings, R.id.tv_version));
		click(settings, R.id.check_version_layout);
		waitForToast("当前已是最新版本");
		assertEquals(UserFindPwdActivity.class.getName(), opened(settings, R.id.changePwd_layout));

		click(settings, R.id.fuwutiaokuan);
		PolicyActivity policy = waitForStart(settings, PolicyActivity.class);
		assertTrue(text(policy, R.id.text).startsWith("用户协议"));

		click(settings, R.id.lingsheng_layout);
		LingshengShezhiActivity ringtones = waitForStart(settings, LingshengShezhiActivity.class);
		ListView list = (ListView) ringtones.findViewById(R.id.listview);
		// Position 1, the second ringtone row, stores the value waiting under the lingsheng
		// setting.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("waiting", Setting.getInstance().getValue("lingsheng"));

		// Logout clears the stored app id and restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK,
		// so no earlier screen stays on the back stack.
		click(settings, R.id.logout_layout);
		assertEquals("", Setting.getInstance().getAppId());
		Intent out = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), out.getComponent().getClassName());
		assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}
}
