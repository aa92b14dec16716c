/*
 * Helpers that let tests drive screens whose work finishes on other threads. waitFor() polls a
 * condition while idling the main looper. The other helpers build on it to wait for the request
 * pool to drain, for a toast, or for a started activity, which they then open. logIn, type and
 * click are plain UI actions that come before these waits.
 */
package com.ft.facetalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.main.UserLoginActivity;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What tests do on screens that wait for the server. */
public class Ui {
	/** Runs the UI thread until the condition holds, as answers from other threads arrive. */
	public static void waitFor(BooleanSupplier condition) {
		// Ten seconds of real time rather than looper time, because the answers come from real
		// threads; a condition that never holds ends in an AssertionError.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling runs whatever worker threads posted back to the main looper, so the condition
			// can change; the short sleep gives those threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the UI thread until every request sent so far has been answered. */
	public static void waitForAnswers() {
		// AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor. Both the active count and the
		// queue must be empty, because a queued request could start after a check that looked only
		// at active tasks.
		ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
		// One last idle delivers the results that the final task posted as it finished.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the activity starts another one, checks which, and opens it. */
	public static <T extends Activity> T waitForStart(Activity from, Class<T> next) {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it took. getNextStartedActivity
		// removes the intent from Robolectric's queue, so a second call would not see it.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(next.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(next, started[0]).setup().get();
	}

	/** Logs in from the login screen; the screen is returned as it waits for the answer. */
	public static UserLoginActivity logIn(String phone, String password) {
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		type(login, R.id.edit_account, phone);
		type(login, R.id.edit_pwd, password);
		// Returns right after the click, so the caller chooses whether to wait for a toast or for
		// a started activity.
		click(login, R.id.ft_login_btn);
		return login;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
