/*
 * Checks the topic tab against a StubServer rebuilt before each test with ME and AUTHOR.
 * TopicActivity holds two fragments, PEIWO at index 0 and PEITA at index 1, each with a
 * pull-to-refresh list wrapped in a header and a footer; rows counts only the wrapped topics and
 * footerShown reads the footer's visibility. The filter is started for a result by the tab host
 * with request code 0, and its answer is handed back to the host's shadow. Other tests cover
 * connection receivers, following and calling from a topic's detail, and relay messages reaching a
 * ParentActivity screen.
 */
package com.ft.facetalk.main;

import static com.ft.facetalk.Ui.click;
import static com.ft.facetalk.Ui.waitFor;
import static com.ft.facetalk.Ui.waitForAnswers;
import static com.ft.facetalk.Ui.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Global;
import com.ft.facetalk.Setting;
import com.ft.facetalk.Ui;
import com.ft.facetalk.server.MessageRelay;
import com.ft.facetalk.server.StubServer;
import com.ft.facetalk.control.StartContextReceiver;
import com.ft.facetalk.fragments.TopicPeiWoFragment;
import com.ft.facetalk.socket.ParentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {
	private static final String ME = "13800138000";
	private static final String AUTHOR = "13900139000";
	private static final String HER = "13700137000";
	/**
	 * Indexes into the fragment manager's list, which the tests expect to hold exactly these two
	 * pages in this order.
	 */
	private static final int PEIWO = 0;
	private static final int PEITA = 1;
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.addMember(ME, "secret1", "M");
		server.addMember(AUTHOR, "secret1", "M");
	}

	private static ContentMainActivity logIn() {
		return waitForStart(Ui.logIn(ME, "secret1"), ContentMainActivity.class);
	}

	private static TopicActivity topicTab(ContentMainActivity host) {
		return (TopicActivity) host.getTab(TopicActivity.class);
	}

	private static PullToRefreshListView pullList(TopicActivity topics, int page) {
		return (PullToRefreshListView) topics.getSupportFragmentManager().getFragments().get(page).getView()
				.findViewById(R.id.ft_list_topic);
	}

	/** The topics a page shows, without the list's header and footer. */
	private static int rows(TopicActivity topics, int page) {
		ListView list = pullList(topics, page).getRefreshableView();
		// Raw adapter positions start with the header at 0, so the first topic row is at position
		// 1, as the row lookups below use.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static boolean footerShown(TopicActivity topics, int page) {
		ListView list = pullList(topics, page).getRefreshableView();
		// The last raw position is the footer; the tests expect it hidden while more pages remain
		// and shown once everything is loaded or nothing matched.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getVisibility() == View.VISIBLE;
	}

	@SuppressWarnings("unchecked")
	private static void pull(TopicActivity topics, int page, boolean up) {
		PullToRefreshListView view = pullList(topics, page);
		// Calls the private mOnRefreshListener2 directly instead of dragging; up loads the next
		// page and down reloads the first.
		PullToRefreshBase.OnRefreshListener2<?> listener = ReflectionHelpers.getField(view, "mOnRefreshListener2");
		if (up) {
			((PullToRefreshBase.OnRefreshListener2<ListView>) listener).onPullUpToRefresh(view);
		} else {
			((PullToRefreshBase.OnRefreshListener2<ListView>) listener).onPullDownToRefresh(view);
		}
	}

	private static int connectionReceivers() {
		int count = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Counts every registered StartContextReceiver, whoever registered it, so the test
			// compares against a baseline.
			count += wrapper.getBroadcastReceiver() instanceof StartContextReceiver ? 1 : 0;
		}
		return count;
	}

	@Test
	public void theTopicPagesLetGoOfTheirConnectionReceivers() {
		logIn();
		int before = connectionReceivers();
		ActivityController<TopicActivity> topics = Robolectric.buildActivity(TopicActivity.class).setup();
		for (int page : new int[] { PEIWO, PEITA }) {
			ViewGroup tags = (ViewGroup) topics.get().getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.layout_tags);
			// Both pages are awaited until their tags and footer have loaded before receivers are
			// counted.
			waitFor(() -> tags.getChildCount() > 1 && footerShown(topics.get(), page));
		}
		((TopicPeiWoFragment) topics.get().getSupportFragmentManager().getFragments().get(PEIWO)).startQAvContext();
		// startQAvContext on the PEIWO page leaves two more receivers than the baseline, and
		// destroying the activity must bring the count back.
		assertEquals(before + 2, connectionReceivers());
		waitForAnswers();
		topics.destroy();
		assertEquals(before, connectionReceivers());
	}

	@Test
	public void loginLandsOnTheTopicTabWithBothPages() {
		// The second addTopic argument decides the page: the test expects both topics with 2 on
		// PEIWO and the one with 1 on PEITA.
		server.addTopic(AUTHOR, 2, "周末去爬山", "旅行", 10);
		server.addTopic(AUTHOR, 1, "陪我看电影", "电影", 5);
		// A topic with an empty title, used below to check that rows hide their title and content.
		server.addTopic(AUTHOR, 2, "", "旅行", 10);
		TopicActivity topics = topicTab(logIn());
		waitFor(() -> rows(topics, PEIWO) == 2 && rows(topics, PEITA) == 1);
		assertEquals(2, topics.getSupportFragmentManager().getFragments().size());

		ListView list = pullList(topics, PEIWO).getRefreshableView();
		View row = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_title).getVisibility());
		// Passing the same row back as the view to recycle checks that the title shown for
		// position 2 is hidden again for the empty-title topic at position 1.
		list.getAdapter().getView(1, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.tv_title).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tv_content).getVisibility());
	}

	@Test
	public void browsingPagesByTwentyAndRefreshes() {
		// 25 topics give a first page of 20 with the footer hidden; a pull up loads the last 5 and
		// shows it.
		for (int i = 0; i < 25; i++) {
			server.addTopic(AUTHOR, 2, "话题" + i, "旅行", 10);
		}
		TopicActivity topics = topicTab(logIn());
		waitFor(() -> rows(topics, PEIWO) == 20);
		assertFalse(footerShown(topics, PEIWO));

		pull(topics, PEIWO, true);
		waitFor(() -> rows(topics, PEIWO) == 25);
		assertTrue(footerShown(topics, PEIWO));

		server.addTopic(AUTHOR, 2, "新话题", "美食", 10);
		// After a 26th topic, a pull down reloads 20 rows with the new topic at raw position 1, so
		// a refresh replaces the list.
		pull(topics, PEIWO, false);
		waitFor(() -> rows(topics, PEIWO) == 20);
		assertEquals("新话题", ((TextView) pullList(topics, PEIWO).getRefreshableView().getAdapter()
				.getView(1, null, null).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void anEmptyListShowsTheNoContentFooter() {
		TopicActivity topics = topicTab(logIn());
		waitFor(() -> footerShown(topics, PEIWO));
		assertEquals(0, rows(topics, PEIWO));
	}

	/** Opens the filter from the topic tab, picks a sex there, and hands its answer back. */
	private void filterBySex(ContentMainActivity host, TopicActivity topics, int sexIndex) {
		// The filter is opened only once the topic tab has stored a non-empty tags value.
		waitFor(() -> !Setting.getInstance().getValue("tags").equals(""));
		click(topics, R.id.right_bt);
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(0, request.requestCode);
		SearchTagActivity filter = Robolectric.buildActivity(SearchTagActivity.class, request.intent).setup().get();
		click(filter, R.id.sex_layout);
		// Sex index 2 stores F in topic_search_sex, as the callers check.
		Dialog wheel = ShadowDialog.getLatestDialog();
		((NumberPicker) wheel.findViewById(R.id.wheelView)).setValue(sexIndex);
		wheel.findViewById(R.id.sure).performClick();
		click(filter, R.id.qd_text);
		// Confirming must finish the filter before its result is handed to the host.
		assertTrue(filter.isFinishing());
		shadowOf(host).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	@Test
	public void theFilterComesBackThroughTheTabHostAndReloadsTheList() {
		// HER is the only female author, so filtering by F leaves her topic alone.
		server.addMember(HER, "secret1", "F");
		server.addTopic(AUTHOR, 2, "他的话题", "旅行", 10);
		server.addTopic(HER, 2, "她的话题", "旅行", 10);
		ContentMainActivity host = logIn();
		TopicActivity topics = topicTab(host);
		waitFor(() -> rows(topics, PEIWO) == 2);

		filterBySex(host, topics, 2);
		assertEquals("F", Setting.getInstance().getValue("topic_search_sex"));
		waitFor(() -> rows(topics, PEIWO) == 1);
		assertEquals("她的话题", ((TextView) pullList(topics, PEIWO).getRefreshableView().getAdapter()
				.getView(1, null, null).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aFilterThatMatchesNothingEmptiesTheList() {
		server.addTopic(AUTHOR, 2, "他的话题", "旅行", 10);
		ContentMainActivity host = logIn();
		TopicActivity topics = topicTab(host);
		waitFor(() -> rows(topics, PEIWO) == 1);

		filterBySex(host, topics, 2);
		// With only a male author's topic, filtering by F empties the page and shows the footer.
		waitFor(() -> rows(topics, PEIWO) == 0);
		assertTrue(footerShown(topics, PEIWO));
	}

	@Test
	public void topicDetailFollowsAndUnfollowsTheAuthorAndCallsWhenOnline() throws Exception {
		server.makeTalker(AUTHOR, "幽默,健谈", 3, 90, "");
		long topicId = server.addTopic(AUTHOR, 2, "周末去爬山", "旅行,运动", 10);
		TopicActivity topics = topicTab(logIn());
		waitFor(() -> rows(topics, PEIWO) == 1);
		ListView list = pullList(topics, PEIWO).getRefreshableView();
		View row = list.getAdapter().getView(1, null, list);
		// Child 1 of the row's tag strip is AUTHOR's second talker tag.
		assertEquals("健谈", ((TextView) ((ViewGroup) row.findViewById(R.id.layout_tezhengs)).getChildAt(1)).getText().toString());
		// Position 1 is the first topic because the header sits at 0.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(topics).getNextStartedActivity();
		assertEquals(topicId, open.getLongExtra("topicid", 0));

		TopicReDetailActivity detail = Robolectric.buildActivity(TopicReDetailActivity.class, open).setup().get();
		TextView likes = (TextView) detail.findViewById(R.id.topic_like_num);
		waitFor(() -> ((TextView) detail.findViewById(R.id.topic_title)).getText().toString().equals("周末去爬山"));
		// Each topic tag is shown with a leading # and two trailing spaces, so 旅行,运动 becomes the
		// string asserted here.
		assertEquals("#旅行  #运动  ", ((TextView) detail.findViewById(R.id.topic_type_tv)).getText().toString());
		assertEquals("3级谈客，好评率:90%", ((TextView) detail.findViewById(R.id.topic_satified_tv)).getText().toString());
		// Each click on topic_like toggles the follow, moving the like count from 0 to 1 and back,
		// and the server's follow record with it.
		click(detail, R.id.topic_like);
		waitFor(() -> likes.getText().toString().equals("1"));
		assertTrue(server.follows(server.idOf(ME), server.idOf(AUTHOR)));
		click(detail, R.id.topic_like);
		waitFor(() -> likes.getText().toString().equals("0"));
		assertFalse(server.follows(server.idOf(ME), server.idOf(AUTHOR)));

		click(detail, R.id.topic_chat_tv);
		// While AUTHOR has no relay connection, the chat button shows the liaotian_lixian toast
		// instead of starting a call.
		assertEquals(detail.getString(R.string.liaotian_lixian), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// A raw socket logs AUTHOR in to the relay with one newline-terminated JSON line; the try
		// block keeps that connection open until the call check is done.
		try (Socket author = new Socket(Global.SERVER_HOST, MessageRelay.PORT)) {
			author.getOutputStream().write(("{\"cmd\":\"login\",\"send_uid\":" + server.idOf(AUTHOR) + "}\n")
					.getBytes(StandardCharsets.UTF_8));
			waitFor(() -> server.relay().isConnected(server.idOf(AUTHOR)));
			// A fresh detail screen is built after the login, and the test waits until it shows 在线
			// before the chat button starts CallActivity for AUTHOR.
			TopicReDetailActivity online = Robolectric.buildActivity(TopicReDetailActivity.class, open).setup().get();
			waitFor(() -> ((TextView) online.findViewById(R.id.topic_idleStatus_tv)).getText().toString().equals("在线"));
			click(online, R.id.topic_chat_tv);
			Intent call = shadowOf(online).getNextStartedActivity();
			assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
			assertEquals(server.idOf(AUTHOR), call.getLongExtra("userid", 0));
		}
	}

	/** A screen that hears the message server and keeps what it hears. */
	public static class Listening extends ParentActivity {
		/**
		 * Every message passed to doAction, in the order received; the test polls it for the exact
		 * string it sent.
		 */
		final List<String> heard = new ArrayList<String>();

		@Override
		protected void doAction(String message) {
			heard.add(message);
		}
	}

	@Test
	public void aSocketMessageForThisUserReachesTheOpenScreen() {
		logIn();
		Listening screen = Robolectric.setupActivity(Listening.class);
		long me = Setting.getInstance().getUserId();
		waitFor(() -> server.relay().isConnected(me));
		// Addressed to ME's id through rec_uid; the screen is expected to receive this exact text.
		String message = "{\"cmd\":\"video_call\",\"send_uid\":" + server.idOf(AUTHOR) + ",\"rec_uid\":" + me + "}";
		server.relay().send(message);
		waitFor(() -> screen.heard.contains(message));
	}
}
