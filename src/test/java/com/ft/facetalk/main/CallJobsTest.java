/*
 * Robolectric tests of paid voice calls: a caller starting one from a topic, a talker answering an
 * invitation, balances checked on the server, ringing and refusal, and a socket call answered on
 * the live screens. Before each test a StubServer holds two members, ME and SHE, and tests log in
 * as they need. callScreen() opens the CallActivity that a screen requested for a result. talk()
 * waits until that call screen asks for AvActivity and opens it, dropping other result requests on
 * the way. invitedBy() triggers an incoming invitation through AVContext and opens the
 * CallActivity that is started from the application context.
 */
package com.ft.facetalk.main;

import static com.ft.facetalk.Ui.click;
import static com.ft.facetalk.Ui.waitFor;
import static com.ft.facetalk.Ui.waitForStart;
import static com.ft.facetalk.Ui.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.soldafen.LivePlayer;
import cn.soldafen.LivePublisher;
import cn.soldafen.nodemediaclient.LivePlayerDemoActivity;
import cn.soldafen.nodemediaclient.LivePublisherDemoActivity;
import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Global;
import com.ft.facetalk.Setting;
import com.ft.facetalk.Ui;
import com.ft.facetalk.server.StubServer;
import com.tencent.av.sdk.AVContext;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
	private static final String ME = "13800138000";
	private static final String SHE = "13700137000";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.addMember(ME, "secret1", "M");
		server.addMember(SHE, "secret1", "F");
	}

	private static void logIn(String phone) {
		waitForStart(Ui.logIn(phone, "secret1"), ContentMainActivity.class);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The call screen that the screen has asked for, opened. */
	private static CallActivity callScreen(Activity from) {
		ShadowActivity.IntentForResult call = shadowOf(from).getNextStartedActivityForResult();
		// Checks that the next result request is for CallActivity before building the activity
		// from that same intent.
		assertEquals(CallActivity.class.getName(), call.intent.getComponent().getClassName());
		return Robolectric.buildActivity(CallActivity.class, call.intent).setup().get();
	}

	/** Whether the call screen has opened the talk screen; the request for it, or null. */
	private static Intent talkOpened(CallActivity call) {
		// Takes result requests off the queue until one is for AvActivity; every other request is
		// consumed, and an empty queue gives null.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(call).getNextStartedActivityForResult()) != null;) {
			if (next.intent.getComponent().getClassName().equals(AvActivity.class.getName())) {
				return next.intent;
			}
		}
		return null;
	}

	/** The talk screen the call screen opens once the call is taken. */
	private static AvActivity talk(CallActivity call) {
		Intent[] talk = new Intent[1];
		// Polled because the request appears only after answers arrive on other threads.
		waitFor(() -> (talk[0] = talkOpened(call)) != null);
		return Robolectric.buildActivity(AvActivity.class, talk[0]).setup().get();
	}

	@Test
	public void aTalkersCallOnATopicIsTakenTalkedRatedPaidAndCounted() {
		server.makeTalker(SHE, "温柔", 1, 90, "");
		server.makeTalker(ME, "幽默", 1, 90, "");
		// SHE posts a type 2 topic priced 10; both members are talkers and ME starts with 100.
		long topic = server.addTopic(SHE, 2, "周末去爬山", "旅行", 10);
		server.setBalance(ME, 100);
		logIn(ME);
		// The confirm screen gets its extras: callee id, topic, nickname, price 10, type 2 and a
		// userinfo JSON naming SHE.
		Intent confirm = new Intent().putExtra("id", server.idOf(SHE)).putExtra("topicId", topic).putExtra("nickname", "用户7000")
				.putExtra("subject", "周末去爬山").putExtra("gmtCreate", "2026-12-15 00:00:00").putExtra("talkPrice", 10).putExtra("type", 2)
				.putExtra("userinfo", "{\"id\":" + server.idOf(SHE) + ",\"nickname\":\"用户7000\",\"birthday\":\"1990-01-01\",\"sex\":\"F\",\"photo\":\"\"}");
		FaqiLiaotianActivity faqi = Robolectric.buildActivity(FaqiLiaotianActivity.class, confirm).setup().get();
		click(faqi, R.id.btn_ok);
		CallActivity call = callScreen(faqi);

		AvActivity talk = talk(call);
		assertEquals("用户7000", text(talk, R.id.tv_name));
		// The title shows the room number, which must be a positive integer without a leading
		// zero.
		assertTrue(talk.getTitle().toString().matches("房间号:[1-9][0-9]*"));
		click(talk, R.id.btn_audio);
		// By now, pressing audio has saved inviteData.
		assertTrue(!Setting.getInstance().getValue("inviteData").equals(""));
		click(talk, R.id.btn_mic);
		// One click sets the mic button's tag to close.
		assertEquals("close", talk.findViewById(R.id.btn_mic).getTag());
		click(talk, R.id.btn_quit);
		Dialog rating = ShadowDialog.getLatestDialog();
		rating.findViewById(R.id.submit).performClick();
		// Submitting without a rating is refused with a toast; after rbt_1 is checked, the second
		// submit finishes the talk screen.
		waitForToast("请选择对本次聊天的评价");
		((RadioButton) rating.findViewById(R.id.rbt_1)).setChecked(true);
		rating.findViewById(R.id.submit).performClick();
		assertTrue(talk.isFinishing());
		// The server charges the talk at price 10, taking ME's balance from 100 to 90.
		waitFor(() -> server.balanceOf(ME) == 90);
		// Thirty seconds of looper time pass and nothing delayed has finished the call screen.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertFalse(call.isFinishing());

		MyChatLogActivity log = Robolectric.setupActivity(MyChatLogActivity.class);
		// The chat log's list lives in its first fragment, and the one paid talk gives one row.
		ListView paid = (ListView) log.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
		waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getCount() == 1);

		while (shadowOf(call).getNextStartedActivity() != null) {
			// The call and talk screens, already opened from the requests for their results.
		}
		// Logs in as SHE to see the topic from its owner's side.
		logIn(SHE);
		MyDynamicActivity mine = Robolectric.setupActivity(MyDynamicActivity.class);
		ListView topics = (ListView) mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
		waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 1);
		// Calling getView with no recycled view builds the row straight from the adapter, without
		// any scrolling.
		View row = topics.getAdapter().getView(0, null, topics);
		assertEquals("有1人聊过", ((TextView) row.findViewById(R.id.topic_use_count)).getText().toString());
		// The single talk at 10 shows on the topic as one user and 10 roses earned.
		assertEquals("共赚取10玫瑰", ((TextView) row.findViewById(R.id.topic_total_earning)).getText().toString());
		TopicRankingActivity ranking = Robolectric.setupActivity(TopicRankingActivity.class);
		ListView tags = (ListView) ranking.findViewById(R.id.ranking_listView);
		waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 1);
		// The ranking counts one chat for the topic.
		assertEquals("1", ((TextView) tags.getAdapter().getView(0, null, tags).findViewById(R.id.ranking_topic_chat_num)).getText().toString());
	}

	@Test
	public void aCallerShortOfTwoMinutesIsToldAndNobodyIsCalled() {
		server.makeTalker(SHE, "温柔", 1, 90, "");
		// 15 is below two minutes at 10 per minute (2 × 10 = 20), so the call screen must report a
		// low balance.
		server.setBalance(ME, 15);
		logIn(ME);
		Intent confirm = new Intent().putExtra("id", server.idOf(SHE)).putExtra("nickname", "用户7000").putExtra("subject", "周末去爬山")
				.putExtra("gmtCreate", "2026-12-15 00:00:00").putExtra("talkPrice", 10).putExtra("type", 2).putExtra("userinfo", "{}");
		FaqiLiaotianActivity faqi = Robolectric.buildActivity(FaqiLiaotianActivity.class, confirm).setup().get();
		assertEquals("与TA交流您将支出10金币/分钟", text(faqi, R.id.ft_key_2));
		click(faqi, R.id.btn_ok);
		CallActivity call = callScreen(faqi);
		// Compared with the call screen's own string resource rather than a literal.
		waitFor(() -> text(call, R.id.ft_text_wait).equals(call.getString(R.string.liaotian_yue_buzu)));
		assertEquals("", Setting.getInstance().getValue("inviteData"));
		// Nothing was saved to inviteData and no talk screen was requested, so nobody was called.
		assertEquals(null, talkOpened(call));
	}

	/** The call screen that an invitation from her opens over whatever is shown. */
	private CallActivity invitedBy(String caller) {
		// Triggers an incoming invitation from the caller's id, passed as a string.
		AVContext.inviteFrom(String.valueOf(server.idOf(caller)));
		Intent[] push = new Intent[1];
		// Reads the application's queue because the invitation starts CallActivity from there;
		// starts of other classes are consumed as the loop polls.
		waitFor(() -> (push[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& push[0].getComponent().getClassName().equals(CallActivity.class.getName()));
		// The where extra set to push marks the call screen as opened by an invitation.
		assertEquals("push", push[0].getStringExtra("where"));
		CallActivity call = Robolectric.buildActivity(CallActivity.class, push[0]).setup().get();
		waitFor(() -> text(call, R.id.ft_text_name).equals("用户7000"));
		return call;
	}

	@Test
	public void aTalkerTakesAnInvitationAndSeesWhatItEarned() {
		server.makeTalker(ME, "幽默", 1, 90, "");
		server.setBalance(SHE, 100);
		// Sets up a call from SHE to ME with type 2 and price 10, which the invitation below picks
		// up.
		server.call(SHE, ME, 2, 10);
		logIn(ME);
		CallActivity call = invitedBy(SHE);
		// As the talker being called, ME sees the price of 10 per minute as income.
		assertEquals("你将收到:10金币/分钟", text(call, R.id.price_tv));
		click(call, R.id.accept_icon_view);
		AvActivity talk = talk(call);
		assertEquals("用户7000", text(talk, R.id.tv_name));
		click(talk, R.id.btn_quit);
		Dialog earned = ShadowDialog.getLatestDialog();
		// The earned dialog shows ×10 while SHE's balance on the server falls from 100 to 90.
		assertEquals("×10", ((TextView) earned.findViewById(R.id.price)).getText().toString());
		waitFor(() -> server.balanceOf(SHE) == 90);
		earned.findViewById(R.id.rl_get_rose).performClick();
		assertTrue(talk.isFinishing());
	}

	@Test
	public void aPayingCalleeShortOfTwoMinutesSeesTheCountdown() {
		server.setBalance(ME, 15);
		// With type 1, ME pays; 15 is under two minutes at 10, so the talk screen must show its
		// tips layout.
		server.call(SHE, ME, 1, 10);
		logIn(ME);
		CallActivity call = invitedBy(SHE);
		// Saves the caller's name and sex as calledInfo, where the talk screen's name on the next
		// checks comes from.
		Setting.getInstance().setValue("calledInfo", "{\"nickname\":\"用户7000\",\"sex\":\"F\",\"photo\":\"\"}");
		click(call, R.id.accept_icon_view);
		AvActivity talk = talk(call);
		assertEquals(View.VISIBLE, talk.findViewById(R.id.tips_layout).getVisibility());
		assertEquals("用户7000", text(talk, R.id.tv_name));
		click(talk, R.id.btn_quit);
	}

	@Test
	public void anInvitationRingsWithTheChosenSoundAndARefusalEndsTheCallScreen() {
		server.makeTalker(ME, "幽默", 1, 90, "");
		server.setBalance(SHE, 100);
		server.call(SHE, ME, 2, 10);
		logIn(ME);
		// Chooses the ringtone; the value waiting is checked below against R.raw.waiting.
		Setting.getInstance().setValue("lingsheng", "waiting");
		CallActivity call = invitedBy(SHE);
		// The SoundPool is a private field read by reflection; Robolectric reports the sound as
		// loaded only when notifyResourceLoaded is called, and playing follows that.
		ShadowSoundPool ring = shadowOf((SoundPool) ReflectionHelpers.getField(call, "mSoundPool"));
		ring.notifyResourceLoaded(R.raw.waiting, true);
		assertTrue(ring.wasResourcePlayed(R.raw.waiting));
		click(call, R.id.hang_icon_view);
		waitForToast("拒绝邀请");
		// Refusing finishes the call screen and requests no talk screen.
		assertTrue(call.isFinishing());
		assertEquals(null, talkOpened(call));
	}

	@Test
	public void aSocketCallIsAnsweredOnTheLiveScreens() {
		logIn(ME);
		long me = Setting.getInstance().getUserId();
		// The socket message names SHE as sender and ME as receiver.
		String heard = "{\"cmd\":\"video_call\",\"send_uid\":" + server.idOf(SHE) + ",\"rec_uid\":" + me + "}";
		CalledActivity called = Robolectric.buildActivity(CalledActivity.class, new Intent().putExtra("messageValue", heard)).setup().get();
		click(called, R.id.answer_icon_view);
		LivePlayerDemoActivity player = waitForStart(called, LivePlayerDemoActivity.class);
		// The player's static playing field shows which stream was opened: the audio RTMP base
		// followed by ft and ME's id, so user 5 plays the base plus ft5.
		assertEquals(Global.RTMP_AUDIO_URL + "ft" + me, ReflectionHelpers.getStaticField(LivePlayer.class, "playing"));

		CalledActivity calledMe = Robolectric.buildActivity(CalledActivity.class,
				new Intent().putExtra("messageValue", heard).putExtra("type", 0)).setup().get();
		click(calledMe, R.id.answer_icon_view);
		waitForStart(calledMe, LivePublisherDemoActivity.class);
		assertEquals(Global.RTMP_AUDIO_URL + "ft" + me, ReflectionHelpers.getStaticField(LivePublisher.class, "publishing"));
		// The player screen opened first is still visible afterward.
		assertEquals(View.VISIBLE, player.getWindow().getDecorView().getVisibility());
	}
}
