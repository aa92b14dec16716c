/*
 * Checks the talker screens against a StubServer rebuilt before each test with three members, two
 * of whom are talkers. Each test logs ME in, waits for ContentMainActivity, and then reaches
 * TankeActivity through the tab bar or builds the ranking, info and accompany screens directly.
 * Lists load asynchronously, so every check after a request polls with Ui.waitFor. The filter
 * screen is started for a result by the tab host, so its answer goes back to the host's shadow.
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

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.LivePublisherDemoActivity;
import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.Ui;
import com.ft.facetalk.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TalkerJobsTest {
	/**
	 * ME is the account every test logs in as; HE and SHE are turned into talkers in startServer,
	 * so talker lists start with two entries.
	 */
	private static final String ME = "13800138000";
	private static final String HE = "13900139000";
	private static final String SHE = "13700137000";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.addMember(ME, "secret1", "M");
		server.addMember(HE, "secret1", "M");
		server.addMember(SHE, "secret1", "F");
		// The arguments are comma-separated tags, a level, a rating percent and comma-separated
		// photo addresses, as the later checks on a 5 and 80 rating line, three tag views and a
		// 1/2 photo tip show.
		server.makeTalker(HE, "幽默,健谈", 3, 90, "");
		server.makeTalker(SHE, "温柔", 5, 80, "");
	}

	private static ContentMainActivity logIn() {
		return waitForStart(Ui.logIn(ME, "secret1"), ContentMainActivity.class);
	}

	/** The talker tab, opened from the main screen's tab bar. */
	private static TankeActivity talkerTab(ContentMainActivity host) {
		((ViewGroup) host.findViewById(R.id.layout_tabs)).getChildAt(1).performClick();
		return (TankeActivity) host.getTab(TankeActivity.class);
	}

	private static GridView grid(android.app.Activity screen) {
		// The adapter and count live on the GridView wrapped inside the pull-to-refresh view, not
		// on the wrapper.
		return ((PullToRefreshGridView) screen.findViewById(R.id.ft_me_grid_view)).getRefreshableView();
	}

	private static String name(GridView grid, int position) {
		// Builds a fresh row with no view to recycle, so the text comes from the adapter's data at
		// that position.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_name_gender)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static void pull(android.app.Activity screen, boolean up) {
		PullToRefreshGridView view = (PullToRefreshGridView) screen.findViewById(R.id.ft_me_grid_view);
		// Calls the refresh listener kept in the private mOnRefreshListener2 field directly
		// instead of simulating a drag; on the talker tab, up loads the next page and down reloads
		// the first.
		PullToRefreshBase.OnRefreshListener2<GridView> listener = ReflectionHelpers.getField(view, "mOnRefreshListener2");
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	@Test
	public void theTalkerTabPagesByTwentyOneAndRefreshes() {
		// With HE and SHE this makes 25 talkers: the first page holds 21 and a pull up adds the
		// remaining 4.
		for (int i = 0; i < 23; i++) {
			String phone = "1360000" + (1000 + i);
			server.addMember(phone, "secret1", "M");
			server.makeTalker(phone, "阳光", 1, 50, "");
		}
		TankeActivity tab = talkerTab(logIn());
		GridView grid = grid(tab);
		waitFor(() -> grid.getCount() == 21);
		// The last talker added is expected on top; the assertions expect names that end in the
		// phone's last four digits.
		assertEquals("用户1022", name(grid, 0));
		ViewGroup strip = (ViewGroup) tab.findViewById(R.id.layout_criteria);
		waitFor(() -> strip.getChildCount() == 7);

		pull(tab, true);
		waitFor(() -> grid.getCount() == 25);
		server.addMember("13600009999", "secret1", "F");
		server.makeTalker("13600009999", "阳光", 1, 50, "");
		// After a 26th talker joins, a pull down shows 21 rows again with the newcomer on top, so
		// a reload replaces the list rather than appending to it.
		pull(tab, false);
		waitFor(() -> grid.getCount() == 21);
		assertEquals("用户9999", name(grid, 0));
	}

	@Test
	public void aTagOfTheStripFiltersTheTalkers() {
		TankeActivity tab = talkerTab(logIn());
		GridView grid = grid(tab);
		ViewGroup strip = (ViewGroup) tab.findViewById(R.id.layout_criteria);
		waitFor(() -> grid.getCount() == 2 && strip.getChildCount() == 7);
		TextView gentle = (TextView) strip.getChildAt(2).findViewById(R.id.tv);
		assertEquals("温柔", gentle.getText().toString());
		gentle.performClick();
		waitFor(() -> grid.getCount() == 1);
		assertEquals("用户7000", name(grid, 0));
		assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.tv_line).getVisibility());
	}

	/** Opens the filter from the talker tab, picks in one of its wheels, and hands its answer back. */
	private static void filter(ContentMainActivity host, TankeActivity tab, int choice, int index) {
		// The filter is opened only once the talker tab has stored a non-empty tags_tanke value.
		waitFor(() -> !Setting.getInstance().getValue("tags_tanke").equals(""));
		click(tab, R.id.left_bt);
		// The tab lives inside the host, so the request appears on the host's shadow; request code
		// 1 marks the talker filter, where the topic tab uses 0.
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		SearchTagActivity filter = Robolectric.buildActivity(SearchTagActivity.class, request.intent).setup().get();
		click(filter, choice);
		pickInWheel(index);
		click(filter, R.id.qd_text);
		// Hands the filter's result code and data to the host as if the filter had returned,
		// matched by the original request intent.
		shadowOf(host).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	@Test
	public void theFilterComesBackThroughTheTabHostAndReloadsTheTalkers() {
		ContentMainActivity host = logIn();
		TankeActivity tab = talkerTab(host);
		GridView grid = grid(tab);
		waitFor(() -> grid.getCount() == 2);
		// Sex wheel index 2 stores F, and as SHE is the only female talker the grid drops from 2
		// to 1.
		filter(host, tab, R.id.sex_layout, 2);
		assertEquals("F", Setting.getInstance().getValue("tanke_search_sex"));
		waitFor(() -> grid.getCount() == 1);
		assertEquals("用户7000", name(grid, 0));
	}

	@Test
	public void aFilterThatMatchesNobodyEmptiesTheGrid() {
		ContentMainActivity host = logIn();
		TankeActivity tab = talkerTab(host);
		GridView grid = grid(tab);
		waitFor(() -> grid.getCount() == 2);
		// Age wheel index 1 stores the 18以下 choice, which the test expects neither talker to
		// match, so the grid goes from 2 to 0.
		filter(host, tab, R.id.age_layout, 1);
		assertEquals("18以下", Setting.getInstance().getValue("tanke_search_age"));
		waitFor(() -> grid.getCount() == 0);
	}

	@Test
	public void aTalkerOpensTheirInfoAndCallMessagesOpenTheCallScreens() {
		server.makeTalker(SHE, "", 5, 80, "");
		ContentMainActivity host = logIn();
		long me = Setting.getInstance().getUserId();
		// Messages go through the relay only after it reports ME connected, since rec_uid names
		// ME.
		waitFor(() -> server.relay().isConnected(me));
		long her = server.idOf(SHE);
		// A video_call addressed to ME must open CalledActivity from the talker tab, while the
		// topic tab's window stays attached.
		server.relay().send("{\"cmd\":\"video_call\",\"send_uid\":" + her + ",\"rec_uid\":" + me + "}");
		waitForStart(host.getTab(TankeActivity.class), CalledActivity.class);
		assertTrue(host.getTab(TopicActivity.class).getWindow().getDecorView().isAttachedToWindow());

		TankeActivity tab = talkerTab(host);
		GridView grid = grid(tab);
		waitFor(() -> grid.getCount() == 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(server.idOf(SHE), open.getLongExtra("userid", 0));
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
		waitFor(() -> ((TextView) info.findViewById(R.id.tv_zan)).getText().toString().equals("5级谈客，好评率:80%"));
		assertEquals(0, ((ViewGroup) info.findViewById(R.id.layout_tezhengs)).getChildCount());
		click(info, R.id.ft_liao_btn);
		CallActivity call = waitForStart(info, CallActivity.class);
		TextView tips = (TextView) call.findViewById(R.id.ft_text_wait);
		// With ME logged in as a new member, the call screen's wait text settles on the
		// liaotian_yue_buzu string.
		waitFor(() -> tips.getText().toString().equals(call.getString(R.string.liaotian_yue_buzu)));

		// video_call_me opens CalledActivity with type 0, and video_called_me then opens the live
		// publisher with rtmpRix set to ft plus SHE's id, for example ft7 when her id is 7.
		server.relay().send("{\"cmd\":\"video_call_me\",\"send_uid\":" + her + ",\"rec_uid\":" + me + "}");
		CalledActivity called = waitForStart(tab, CalledActivity.class);
		assertEquals(0, called.getIntent().getIntExtra("type", -1));
		server.relay().send("{\"cmd\":\"video_called_me\",\"send_uid\":" + her + ",\"rec_uid\":" + me + "}");
		LivePublisherDemoActivity live = waitForStart(tab, LivePublisherDemoActivity.class);
		assertEquals("ft" + her, live.getIntent().getStringExtra("rtmpRix"));
	}

	private static ListView ranking(TankeRankingActivity screen) {
		return (ListView) screen.findViewById(R.id.ranking_listView);
	}

	private static String rankedName(TankeRankingActivity screen, int position) {
		ListView list = ranking(screen);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.ranking_name)).getText().toString();
	}

	private static void pickInWheel(int index) {
		// Takes the most recent dialog, so it must run straight after the click that opened the
		// wheel; it sets the picker value and confirms with sure.
		Dialog wheel = ShadowDialog.getLatestDialog();
		((NumberPicker) wheel.findViewById(R.id.wheelView)).setValue(index);
		wheel.findViewById(R.id.sure).performClick();
	}

	@Test
	public void theRankingOrdersByTypeAndFiltersByTag() {
		logIn();
		TankeRankingActivity screen = Robolectric.setupActivity(TankeRankingActivity.class);
		waitFor(() -> ranking(screen).getCount() == 2);
		// In the default order HE ranks first; after type index 1, shown as 等级最高, SHE at level 5
		// outranks HE at level 3.
		assertEquals("用户9000", rankedName(screen, 0));

		click(screen, R.id.layout_choose_type);
		pickInWheel(1);
		waitFor(() -> rankedName(screen, 0).equals("用户7000"));
		assertEquals("等级最高", ((TextView) screen.findViewById(R.id.ranking_choose_type)).getText().toString());

		click(screen, R.id.layout_choose_tag);
		// The tag wheel is awaited by its title, because until it opens the latest dialog is still
		// the type wheel picked above.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wheelView) != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString().equals("选择排行标签"));
		pickInWheel(1);
		waitFor(() -> ranking(screen).getCount() == 1);
		assertEquals("用户9000", rankedName(screen, 0));
	}

	@Test
	public void theRankingFollowsAndUnfollowsButCannotUnfollowWhomItNoLongerFollows() {
		logIn();
		TankeRankingActivity screen = Robolectric.setupActivity(TankeRankingActivity.class);
		waitFor(() -> ranking(screen).getCount() == 2);
		// Row 0 is HE; one click follows him, and the row then shows one like and the 已收藏 label.
		ranking(screen).getChildAt(0).findViewById(R.id.layout_like).performClick();
		waitForToast("关注成功");
		assertTrue(server.follows(server.idOf(ME), server.idOf(HE)));
		waitFor(() -> ((TextView) ranking(screen).getChildAt(0).findViewById(R.id.ranking_like_num)).getText().toString().equals("1"));
		assertEquals("已收藏", ((TextView) ranking(screen).getChildAt(0).findViewById(R.id.like_tv_tem2)).getText().toString());

		// A second ranking screen is loaded while the follow exists, so its row still offers an
		// unfollow after the first screen removes it; that stale click must end in the failure
		// toast.
		TankeRankingActivity other = Robolectric.setupActivity(TankeRankingActivity.class);
		waitFor(() -> ranking(other).getCount() == 2);
		ranking(screen).getChildAt(0).findViewById(R.id.layout_like).performClick();
		waitForToast("取消关注成功");
		assertFalse(server.follows(server.idOf(ME), server.idOf(HE)));
		ranking(other).getChildAt(0).findViewById(R.id.layout_like).performClick();
		waitForToast("取消关注失败");
	}

	@Test
	public void userInfoShowsTheTalkerWithPhotosAndTopicsAndLeadsToACall() {
		// SHE is remade with three tags and two photo addresses, which yield three tag views and a
		// 1/2 photo tip.
		server.makeTalker(SHE, "温柔,知性,耐心", 5, 80, "http://127.0.0.1:8081/files/a.png,http://127.0.0.1:8081/files/b.png");
		long topic = server.addTopic(SHE, 2, "周末去爬山", "旅行", 10);
		logIn();
		TankeRankingActivity ranking = Robolectric.setupActivity(TankeRankingActivity.class);
		waitFor(() -> ranking(ranking).getCount() == 2);
		ranking(ranking).performItemClick(ranking(ranking).getChildAt(1), 1, 1);
		UserInfoActivity info = waitForStart(ranking, UserInfoActivity.class);
		waitFor(() -> ((ViewGroup) info.findViewById(R.id.layout_huati)).getChildCount() == 1);
		assertEquals("用户7000", ((TextView) info.findViewById(R.id.ft_title_text_view)).getText().toString());
		assertEquals(3, ((ViewGroup) info.findViewById(R.id.layout_tezhengs)).getChildCount());
		assertEquals("5级谈客，好评率:80%", ((TextView) info.findViewById(R.id.tv_zan)).getText().toString());
		assertEquals("离线", ((TextView) info.findViewById(R.id.tv_online)).getText().toString());
		assertEquals("1/2", ((TextView) info.findViewById(R.id.image_tip)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.userinfo_talker_iv).getVisibility());

		((ViewGroup) info.findViewById(R.id.layout_huati)).getChildAt(0).performClick();
		assertEquals(topic, waitForStart(info, TopicReDetailActivity.class).getIntent().getLongExtra("topicid", 0));
		click(info, R.id.ft_liao_btn);
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(server.idOf(SHE), call.getLongExtra("userid", 0));
	}

	@Test
	public void theAccompanyListPagesMembersOpensThemAndItsThemeFilter() {
		for (int i = 0; i < 22; i++) {
			// Alternates M and F; the assertions expect 22 entries in all, with the last phone
			// added shown first.
			server.addMember("1360000" + (1000 + i), "secret1", i % 2 == 0 ? "M" : "F");
		}
		logIn();
		AccompanyHimActivity screen = Robolectric.setupActivity(AccompanyHimActivity.class);
		GridView grid = grid(screen);
		waitFor(() -> grid.getCount() == 21);
		assertEquals("用户1021", name(grid, 0));
		// Here the directions are the reverse of the talker tab: a pull down adds the next page,
		// going from 21 to 22, and a pull up reloads the first page.
		pull(screen, false);
		waitFor(() -> grid.getCount() == 22);
		pull(screen, false);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(22, grid.getCount());
		pull(screen, true);
		waitFor(() -> grid.getCount() == 21);

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("type", 0));

		click(screen, R.id.ft_join_btn);
		PublicChatActivity chat = waitForStart(screen, PublicChatActivity.class);
		assertEquals("发布聊天需求", ((TextView) chat.findViewById(R.id.ft_title_text_view)).getText().toString());

		click(screen, R.id.my_info_layout);
		Dialog filter = ShadowDialog.getLatestDialog();
		GridView themes = (GridView) filter.findViewById(R.id.ft_theme_grid_view);
		assertEquals(14, themes.getCount());
		View theme = themes.getAdapter().getView(0, null, themes);
		// The click listener is called directly with a freshly built row, which it is expected to
		// mark by setting the tag of text_item's parent to 1.
		themes.getOnItemClickListener().onItemClick(themes, theme, 0, 0);
		assertEquals(1, ((View) theme.findViewById(R.id.text_item).getParent()).getTag());
		filter.findViewById(R.id.qd_text).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(ContentMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
