/*
 * Robolectric tests of becoming a talker: the pledge and the application form, the server's
 * approval, choosing feature tags, the talker's own screen and withdrawal, plus a few small chat
 * pages. Before each test a StubServer is started with two members and ME is logged in, so every
 * screen runs signed in. talkerRow() opens the me tab and reports which activity its talker row
 * starts, which shows how the server currently classes ME. fill() completes the form and, when
 * asked, feeds a gallery pick and then a crop result through Robolectric's result queue.
 */
package com.ft.facetalk.main;

import static com.ft.facetalk.Ui.click;
import static com.ft.facetalk.Ui.type;
import static com.ft.facetalk.Ui.waitFor;
import static com.ft.facetalk.Ui.waitForStart;
import static com.ft.facetalk.Ui.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.Ui;
import com.ft.facetalk.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApplyJobsTest {
	private static final String ME = "13800138000";
	private static final String HER = "13700137000";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.addMember(ME, "secret1", "M");
		server.addMember(HER, "secret1", "F");
		// Every test starts signed in as ME, and the login has finished before the test body runs.
		waitForStart(Ui.logIn(ME, "secret1"), ContentMainActivity.class);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The me tab's talker row, as the server's answer routes it. */
	private static Intent talkerRow() {
		MyInfoActivity me = Robolectric.setupActivity(MyInfoActivity.class);
		// Waits until the name has been filled from the server's answer before clicking the row.
		waitFor(() -> !text(me, R.id.name_text_view).equals(""));
		click(me, R.id.as_tk_layout);
		Intent[] next = new Intent[1];
		// The one-element array keeps the started intent, because getNextStartedActivity removes
		// it from the queue.
		waitFor(() -> (next[0] = shadowOf(me).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Fills the application and, if asked, gives it an ID photo through the gallery and the crop. */
	private static void fill(ApplyForTankeActivity form, boolean photo) {
		type(form, R.id.apply_name, "张三");
		type(form, R.id.apply_id, "110101199001011234");
		if (photo) {
			click(form, R.id.apply_photo);
			// Item 0 of the photo-source dialog leads to a gallery pick, which the form requests
			// for a result.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
			// The content URI comes back as the picked image, and the form answers by requesting a
			// crop, taken on the next line.
			shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
			ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
			// A 300 by 300 bitmap in the data extra comes back as the crop result.
			shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
			// Drains the plain started-activity queue, which also holds the picker and crop
			// requests, so a later waitForStart sees only activities started after this point.
			while (shadowOf(form).getNextStartedActivity() != null) {
				// The picker and the crop are done with.
			}
		}
	}

	@Test
	public void applyingThroughThePledgeAndTheFormWaitsForApproval() {
		// Before applying, the row routes ME to the pledge screen.
		assertEquals(ToBeTankeIllustrationActivity.class.getName(), talkerRow().getComponent().getClassName());
		ToBeTankeIllustrationActivity pledge = Robolectric.setupActivity(ToBeTankeIllustrationActivity.class);
		click(pledge, R.id.next_btn);
		// Next is refused while the pledge checkbox is unchecked.
		waitForToast("未同意《谈客自律承诺书》，不能申请成为谈客");
		click(pledge, R.id.tanke_illustration_page_tv);
		// The link opens PolicyActivity showing the pledge text.
		assertTrue(text(waitForStart(pledge, PolicyActivity.class), R.id.text).startsWith("谈客自律承诺书"));
		((CheckBox) pledge.findViewById(R.id.tanke_illustration_cb)).setChecked(true);
		click(pledge, R.id.next_btn);
		ApplyForTankeActivity form = waitForStart(pledge, ApplyForTankeActivity.class);

		click(form, R.id.chakanshili);
		waitForStart(form, FullScreenImageActivity.class);
		fill(form, true);
		// The photo is uploaded when the crop comes back; once userimage is set, the upload has
		// finished and Next can be pressed.
		waitFor(() -> !Setting.getInstance().getValue("userimage").equals(""));
		click(form, R.id.next_btn);
		waitForStart(form, SubmitSuccessActivity.class);
		// After submitting, the row routes to the waiting screen until the server approves.
		assertEquals(SubmitSuccessActivity.class.getName(), talkerRow().getComponent().getClassName());

		server.approveTalker(ME);
		assertEquals(AsTalkerActivity.class.getName(), talkerRow().getComponent().getClassName());
		// Adding HER as a talker makes the talker tab list two entries: the approved ME and HER.
		server.makeTalker(HER, "温柔", 2, 90, "");
		TankeActivity tab = Robolectric.setupActivity(TankeActivity.class);
		// The pull-to-refresh view wraps the GridView, and getRefreshableView returns the inner
		// grid whose count is checked.
		GridView talkers = ((PullToRefreshGridView) tab.findViewById(R.id.ft_me_grid_view)).getRefreshableView();
		waitFor(() -> talkers.getCount() == 2);

		AsTalkerActivity talker = Robolectric.setupActivity(AsTalkerActivity.class);
		// The no-tag tip is visible while ME has no tags.
		waitFor(() -> talker.findViewById(R.id.ft_as_talker_noTag_tip).getVisibility() == View.VISIBLE);
		click(talker, R.id.ft_as_talker_balance);
		// With no tags set, clicking the balance area asks TagSettingActivity for a result.
		ShadowActivity.IntentForResult request = shadowOf(talker).getNextStartedActivityForResult();
		// Built from the request intent so it gets the same extras the talker screen sent.
		TagSettingActivity setting = Robolectric.buildActivity(TagSettingActivity.class, request.intent).setup().get();
		GridView grid = (GridView) setting.findViewById(R.id.listview);
		// The server supplies six tags, and the loop picks the first three.
		waitFor(() -> grid.getCount() == 6);
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		click(setting, R.id.ibtn_menu);
		waitFor(setting::isFinishing);
		// Robolectric does not pass results between separately built activities, so the setting
		// screen's result code and intent are handed to the talker screen here.
		shadowOf(talker).receiveResult(request.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		// Three chosen tags appear as views 0 to 2, so view 2 turning visible means all three
		// arrived.
		waitFor(() -> tag(talker, 2).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anApplicationWithoutItsPhotoIsNotSent() {
		// Without the photo, Next must be refused and the row must still route to the pledge.
		ApplyForTankeActivity form = Robolectric.setupActivity(ApplyForTankeActivity.class);
		fill(form, false);
		click(form, R.id.next_btn);
		waitForToast("请上传手持身份证照片");
		assertEquals(ToBeTankeIllustrationActivity.class.getName(), talkerRow().getComponent().getClassName());
	}

	@Test
	public void featureTagsAreChosenThenTheVideoTestAndTheTypeRoutes() {
		ApplyTankeSetTagActivity tags = Robolectric.setupActivity(ApplyTankeSetTagActivity.class);
		GridView grid = (GridView) tags.findViewById(R.id.ft_like_grid_view);
		// Waits for the adapter and its six tags before any item is clicked.
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 6);
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		// After three items are clicked, the third item's row carries tag 0.
		assertEquals(0, ((View) grid.getChildAt(2).findViewById(R.id.text_item).getParent()).getTag());
		click(tags, R.id.ft_hight_btn);
		ApplyTankeVideoTestActivity video = waitForStart(tags, ApplyTankeVideoTestActivity.class);
		// Approving ME makes AsTalkerActivity show the chosen tags, with the second tag view
		// reading 温柔, which shows the high button saved the choice.
		server.approveTalker(ME);
		AsTalkerActivity talker = Robolectric.setupActivity(AsTalkerActivity.class);
		waitFor(() -> ((TextView) ((ViewGroup) talker.findViewById(R.id.layout_tags)).getChildAt(1)).getText().toString().equals("温柔"));
		click(video, R.id.ft_apply_for_tanke_video_submit);
		waitForStart(video, SubmitSuccessActivity.class);

		// The same entry screen is clicked twice: with type 1 it opens the application form, and
		// with type 2 it opens the talker screen.
		Setting.getInstance().setValue("type", "1");
		IsTankeActivity entry = Robolectric.setupActivity(IsTankeActivity.class);
		click(entry, R.id.is_tanke);
		assertEquals(ApplyForTankeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		Setting.getInstance().setValue("type", "2");
		click(entry, R.id.is_tanke);
		assertEquals(AsTalkerActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}

	private static View tag(AsTalkerActivity talker, int i) {
		return ((ViewGroup) talker.findViewById(R.id.layout_tags)).getChildAt(i);
	}

	@Test
	public void asATalkerIChangeMyTagsAndWithdraw() {
		// Level 3 and rate 90 come back as the screen's level text and percentage text.
		server.makeTalker(ME, "幽默,温柔", 3, 90, "");
		// One talk with HER gives ME the earning shown as ×50.
		server.addTalk(HER, ME, 5, 50);
		AsTalkerActivity talker = Robolectric.setupActivity(AsTalkerActivity.class);
		waitFor(() -> text(talker, R.id.ft_as_talker_tv_price).equals("30金币/分钟"));
		assertEquals("3级谈客", text(talker, R.id.ft_as_talker_tv_starLevel));
		assertEquals("90%", text(talker, R.id.ft_as_talker_tv_commentRate));
		assertEquals("×50", text(talker, R.id.ft_as_talker_tv_earning));
		assertEquals(View.VISIBLE, tag(talker, 1).getVisibility());

		click(talker, R.id.tag_content);
		ShadowActivity.IntentForResult request = shadowOf(talker).getNextStartedActivityForResult();
		// The current tags reach the setting screen as a single comma-joined features extra.
		assertEquals("幽默,温柔", request.intent.getStringExtra("features"));
		TagSettingActivity setting = Robolectric.buildActivity(TagSettingActivity.class, request.intent).setup().get();
		GridView grid = (GridView) setting.findViewById(R.id.listview);
		waitFor(() -> grid.getCount() == 6);
		// Item 1 is clicked to drop the second tag, as the checks after the save confirm.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		String token = Setting.getInstance().getValue("token");
		// A bad token makes the save fail with a toast; the real token is then restored and the
		// same selection is saved again.
		Setting.getInstance().setValue("token", "expired");
		click(setting, R.id.ibtn_menu);
		waitForToast("修改失败！");
		Setting.getInstance().setValue("token", token);
		click(setting, R.id.ibtn_menu);
		waitFor(setting::isFinishing);
		shadowOf(talker).receiveResult(request.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		// With one tag left, view 1 is hidden and view 0 keeps the remaining tag.
		waitFor(() -> tag(talker, 1).getVisibility() == View.GONE);
		assertEquals("幽默", ((TextView) tag(talker, 0)).getText().toString());

		click(talker, R.id.ft_apply_money);
		// The withdraw screen receives rose as a string extra, 0 here.
		assertEquals("0", waitForStart(talker, WithdrawActivity.class).getIntent().getStringExtra("rose"));
	}

	@Test
	public void withdrawWaitsForTheTalkersData() {
		// Points the screen at an id other than ME's, so it gets no talker data to withdraw
		// against.
		Setting.getInstance().setUserId(server.idOf(ME) + 1000);
		AsTalkerActivity talker = Robolectric.setupActivity(AsTalkerActivity.class);
		// Waits for the loading dialog to close before clicking.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(talker, R.id.ft_apply_money);
		// Without the talker data, withdrawal starts nothing.
		assertNull(shadowOf(talker).getNextStartedActivity());
	}

	@Test
	public void theSmallChatPagesGoWhereTheirButtonsSay() {
		AsPeopleChatingActivity intro = Robolectric.setupActivity(AsPeopleChatingActivity.class);
		// Each small page is checked only for its title or for the activity its button starts.
		assertEquals("作为陪聊达人", text(intro, R.id.ft_title_text_view));
		click(intro, R.id.ft_login_btn);
		ApplyChatingActivity apply = waitForStart(intro, ApplyChatingActivity.class);
		click(apply, R.id.ft_login_btn1);
		assertEquals(ContentMainActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
		PublicDynamicActivity dynamic = Robolectric.setupActivity(PublicDynamicActivity.class);
		click(dynamic, R.id.right_bt);
		waitForStart(dynamic, MyDynamicActivity.class);
	}
}
