/*
 * Walks a fresh install through its first screens under Robolectric with native graphics, writing
 * a numbered PNG of each into target/screens. start() drives the flow: it opens the splash
 * activity, uses follow() to open whichever activity the previous one started, and calls save()
 * after each step. save() idles the main looper so pending posts and layout land before it draws
 * the decor view to a bitmap. The shots counter is shared across saves, so file names sort in the
 * order the pictures were taken.
 */
package com.ft.facetalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.main.YinsiTiaokuanActivity;
import com.ft.facetalk.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the stub server and then the app as a new user meets it, under Robolectric, and saves a
 * picture of each screen it reaches in target/screens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * The path is relative, so it resolves against the working directory the test runs in; start()
	 * creates it before the first save.
	 */
	private final File screens = new File("target/screens");
	/**
	 * Counts the saves made in one run so each file name starts with 1, 2, 3 and onward.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		screens.mkdirs();
		StubServer.start();
		Activity splash = Robolectric.setupActivity(YinsiTiaokuanActivity.class);
		save(splash, "splash");

		Activity guide = follow(splash);
		save(guide, "guide-page-1");
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		save(guide, "guide-page-2");
		guide.findViewById(R.id.btn_enter).performClick();

		save(follow(guide), "logged-out-entry");
	}

	/** Opens the activity that the given one started. */
	private static Activity follow(Activity from) throws ClassNotFoundException {
		// One second of simulated main-looper time lets posts delayed by up to a second run,
		// including the one that starts the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Loads the started class by name so any activity the app chose can be opened; asSubclass
		// throws ClassCastException for a non-Activity, and with nothing started the intent is
		// null and this line throws NullPointerException.
		Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Built with the same intent so the new activity sees its extras, and setup() takes it
		// through create, start and resume.
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	private void save(Activity activity, String name) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Uses the laid-out size of the decor view, which the idle above lets settle; a zero width
		// or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, the fourth save, named logged-out-entry, writes
		// target/screens/4-logged-out-entry.png.
		File file = new File(screens, ++shots + "-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
