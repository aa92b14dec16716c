/*
 * Exercises the office tab and the fragment lists behind it (attention, followed topics, visitors
 * and chat log) under Robolectric against a StubServer seeded with three members, one of them made
 * a talker. Tests log in through Ui, set up screens directly and wait for server replies. The
 * lists live in fragments of FragmentActivity screens, so list looks them up by index in the
 * support fragment manager. Detaching and then reattaching a fragment rebuilds its view, which
 * reloads the list. The banner's timed paging is driven by idling the main looper for a given
 * number of seconds.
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
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Ui;
import com.ft.facetalk.server.StubServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfficeJobsTest {
	/**
	 * Three seeded members: ME and HE are male and SHE is female. Their last four digits give the
	 * nicknames 用户8000, 用户9000 and 用户7000 that the assertions use.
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
		server.makeTalker(HE, "幽默", 3, 90, "");
	}

	private static ContentMainActivity logIn(String phone) {
		return waitForStart(Ui.logIn(phone, "secret1"), ContentMainActivity.class);
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock by that many seconds and runs every main-thread task
		// that falls due, such as the banner's timed page changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void theOfficeTabCyclesItsBannerAndOpensRankingsAndInvitations() {
		ContentMainActivity host = logIn(ME);
		((ViewGroup) host.findViewById(R.id.layout_tabs)).getChildAt(3).performClick();
		OfficeActivity office = (OfficeActivity) host.getTab(OfficeActivity.class);
		click(office, R.id.layout_tankepaihang);
		waitForStart(office, TankeRankingActivity.class);
		click(office, R.id.layout_yaoqingtanke);
		InvitationActivity talkers = waitForStart(office, InvitationActivity.class);
		assertEquals("邀请谈客", ((TextView) talkers.findViewById(R.id.ft_title_text_view)).getText().toString());
		click(office, R.id.layout_yaoqingyonghu);
		InvitationActivity users = waitForStart(office, InvitationActivity.class);
		assertEquals("邀请用户", ((TextView) users.findViewById(R.id.ft_title_text_view)).getText().toString());
		// This entry only shows a coming-soon dialog, and a tap on its layout dismisses it.
		click(office, R.id.layout_shenhetanke);
		Dialog soon = ShadowDialog.getLatestDialog();
		soon.findViewById(R.id.dialog_coming_soon_layout).performClick();
		assertFalse(soon.isShowing());

		// A separate OfficeActivity whose lifecycle the controller can drive, so the banner can be
		// checked before and after pause.
		ActivityController<OfficeActivity> controller = Robolectric.buildActivity(OfficeActivity.class).setup();
		ViewPager banner = (ViewPager) controller.get().findViewById(R.id.pager_banner);
		assertEquals(2, banner.getAdapter().getCount());
		// After 3 seconds the banner has moved from page 0 to page 1. After pause, another 6
		// seconds leave it on page 1, which shows that pausing stops the cycling.
		idle(3);
		assertEquals(1, banner.getCurrentItem());
		controller.pause();
		idle(6);
		assertEquals(1, banner.getCurrentItem());
	}

	/**
	 * Index into the manager's fragment list, not a pager position; throws if that fragment has no
	 * view yet.
	 */
	private static ListView list(FragmentActivity screen, int page) {
		return (ListView) screen.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.listview);
	}

	private static int rows(ListView list) {
		// Zero while no adapter has been set, so waits can poll before the first load arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void myAttentionListsWhomIFollowAndUnfollowsThere() {
		server.setFollowing(server.idOf(ME), server.idOf(HE), true);
		server.setFollowing(server.idOf(ME), server.idOf(SHE), true);
		logIn(ME);
		MyAttentionActivity screen = Robolectric.setupActivity(MyAttentionActivity.class);
		// getFragments returns null until the screen has added its fragments.
		waitFor(() -> screen.getSupportFragmentManager().getFragments() != null);
		Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
		// Detach then attach with commitNow rebuilds the fragment's view synchronously, which runs
		// its load again; the list is then read from the new view.
		screen.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		screen.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		ListView list = list(screen, 0);
		assertEquals(2, rows(list));
		// Row 0 is inflated and given a bitmap, then passed back as convertView for row 1. The
		// head icon must be reset to defaultimage, so a recycled row never keeps someone else's
		// picture.
		View row = list.getAdapter().getView(0, null, list);
		((ImageView) row.findViewById(R.id.headIcon)).setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		list.getAdapter().getView(1, row, list);
		assertEquals(R.drawable.defaultimage, shadowOf(((ImageView) row.findViewById(R.id.headIcon)).getDrawable()).getCreatedFromResId());

		// The row order is not fixed, so her position is chosen from row 0's name: 0 if row 0 is
		// 用户7000, otherwise 1.
		int her = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name_gender)).getText().toString().equals("用户7000") ? 0 : 1;
		// The long press makes her row the context-menu target; menu item 1 then unfollows her on
		// the server and removes the row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, her, her);
		page.onContextItemSelected(new RoboMenuItem(1));
		waitForToast("成功取消关注");
		assertEquals(1, rows(list));
		assertFalse(server.follows(server.idOf(ME), server.idOf(SHE)));
		assertTrue(server.follows(server.idOf(ME), server.idOf(HE)));
	}

	@Test
	public void anEmptyAttentionListSaysSo() {
		logIn(ME);
		MyAttentionActivity screen = Robolectric.setupActivity(MyAttentionActivity.class);
		waitFor(() -> screen.getSupportFragmentManager().getFragments() != null);
		View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
		// With no follows at all, the first page shows its no-data view.
		assertEquals(View.VISIBLE, page.findViewById(R.id.chatlog_nodata).getVisibility());
	}

	@Test
	public void guanzhuShowsFollowedPeoplesTopicsAndMyVisitors() {
		server.addTopic(HE, 2, "周末去爬山", "旅行", 10);
		server.addTopic(SHE, 2, "她的话题", "旅行", 10);
		server.setFollowing(server.idOf(ME), server.idOf(HE), true);
		logIn(SHE);
		// SHE opens ME's profile with the user id and a JSON user record as extras. The wait on
		// tv_online means the profile has loaded, and the visit shows up later in ME's visitor
		// list.
		Intent look = new Intent().putExtra("userid", server.idOf(ME))
				.putExtra("userinfo", "{\"id\":" + server.idOf(ME) + ",\"nickname\":\"用户8000\",\"birthday\":\"1990-01-01\",\"sex\":\"M\"}");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, look).setup().get();
		waitFor(() -> info.findViewById(R.id.tv_online).getVisibility() == View.VISIBLE);

		// Logging in as ME replaces SHE's session for the rest of the test.
		logIn(ME);
		MyAttentionActivity screen = Robolectric.setupActivity(MyAttentionActivity.class);
		waitFor(() -> screen.getViewPager() != null);
		// Page 0 lists the one followed user and page 1 that user's topics. SHE's topic is absent
		// because ME does not follow her.
		waitFor(() -> rows(list(screen, 0)) == 1 && rows(list(screen, 1)) == 1);
		ListView topics = list(screen, 1);
		assertEquals("周末去爬山", ((TextView) topics.getAdapter().getView(0, null, topics).findViewById(R.id.tv_title)).getText().toString());
		// Moving the pager to the third page lets its fragment load the visitors, with SHE shown
		// as 刚刚 because she visited moments ago.
		screen.getViewPager().setCurrentItem(2, false);
		waitFor(() -> rows(list(screen, 2)) == 1);
		ListView visitors = list(screen, 2);
		View visitor = visitors.getAdapter().getView(0, null, visitors);
		assertEquals("用户7000", ((TextView) visitor.findViewById(R.id.tv_name_gender)).getText().toString());
		assertEquals("刚刚", ((TextView) visitor.findViewById(R.id.tv_time)).getText().toString());
		screen.getViewPager().setCurrentItem(0, false);
		// Back on page 0, the wait covers the first fragment's view being available again before
		// its list is read.
		waitFor(() -> screen.getSupportFragmentManager().getFragments().get(0).getView() != null);
		assertEquals(1, rows(list(screen, 0)));

		long now = SystemClock.uptimeMillis();
		assertFalse(topics.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
	}

	private static String amount(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.integ_text_view)).getText().toString();
	}

	@Test
	public void theChatLogShowsTalksIPaidForAndTalksIWasPaidFor() {
		// ME paid HE 50 for 5 minutes, and SHE paid ME 30 for 3 minutes. Page 0 lists talks ME
		// paid for, with a minus sign and HE's name; page 1 lists talks paid to ME, with a plus
		// sign.
		server.addTalk(ME, HE, 5, 50);
		server.addTalk(SHE, ME, 3, 30);
		logIn(ME);
		MyChatLogActivity screen = Robolectric.setupActivity(MyChatLogActivity.class);
		waitFor(() -> rows(list(screen, 0)) == 1 && rows(list(screen, 1)) == 1);
		assertEquals("-50  金币", amount(list(screen, 0)));
		assertEquals("+30  金币", amount(list(screen, 1)));
		View paid = list(screen, 0).getAdapter().getView(0, null, list(screen, 0));
		assertEquals("用户9000", ((TextView) paid.findViewById(R.id.name_text_view)).getText().toString());
		assertEquals("5分钟", ((TextView) paid.findViewById(R.id.min_text_view)).getText().toString());

		Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
		// Reattaching reloads page 0; a count that stays at 1 shows the reload replaces the rows
		// instead of adding to them.
		screen.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		screen.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		assertEquals(1, rows(list(screen, 0)));
	}
}
