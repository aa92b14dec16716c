/*
 * Drives the launch path through YinsiTiaokuanActivity under Robolectric and follows each started
 * intent by hand. With nothing stored in Setting, the splash pins one shortcut and opens the guide
 * without waiting, and the guide's enter button leads to MainActivity and stores the isyindaoye
 * flag. Once that flag and the shortcut mark are stored, the splash pins nothing and waits a
 * second on the main looper. It then opens MainActivity, or ContentMainActivity when an app id is
 * stored.
 */
package com.ft.facetalk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	/**
	 * Takes the next intent off the activity's started queue, so each call consumes one, and gives
	 * null when nothing has been started.
	 */
	private static Intent nextStarted(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int pinnedShortcuts() {
		ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
		return manager.getPinnedShortcuts().size();
	}

	@Test
	public void firstRunShowsTheGuideThenTheLoggedOutEntry() {
		YinsiTiaokuanActivity splash = Robolectric.setupActivity(YinsiTiaokuanActivity.class);
		assertEquals("Ver.1.0", ((TextView) splash.findViewById(R.id.ft_text_version)).getText().toString());
		// The first run pins exactly one shortcut; the later run, with the shortcut marked as
		// created, expects none.
		assertEquals(1, pinnedShortcuts());
		Intent guideIntent = nextStarted(splash);
		assertEquals(YindaoyeActivity.class.getName(), guideIntent.getComponent().getClassName());

		YindaoyeActivity guide = Robolectric.buildActivity(YindaoyeActivity.class, guideIntent).setup().get();
		View enter = guide.findViewById(R.id.btn_enter);
		// The enter button stays hidden on the first guide page and shows only once the pager
		// reaches index 1.
		assertEquals(View.GONE, enter.getVisibility());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();

		assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertFalse(Setting.getInstance().getValue("isyindaoye").equals(""));
	}

	@Test
	public void laterRunWaitsASecondAndSkipsTheGuide() {
		Setting.getInstance().setValue("isyindaoye", "1");
		Setting.getInstance().setShortcutCreated(true);
		YinsiTiaokuanActivity splash = Robolectric.setupActivity(YinsiTiaokuanActivity.class);
		assertEquals(0, pinnedShortcuts());
		// The launch delay is bracketed: at 900 ms nothing has started, and the next 100 ms,
		// reaching one second, starts MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(nextStarted(splash));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void storedAppIdOpensTheMainScreen() {
		Setting.getInstance().setValue("isyindaoye", "1");
		Setting.getInstance().setAppId("app-1");
		YinsiTiaokuanActivity splash = Robolectric.setupActivity(YinsiTiaokuanActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ContentMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}
}
