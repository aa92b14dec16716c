/*
 * A CountDownTimer tied to one button. It keeps the text the button had at construction, shows the
 * remaining seconds on each tick, and on finish restores that text and re-enables the button.
 * start() must be called for it to run.
 */
package com.ft.facetalk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/** Keeps a button off while it counts down the seconds, then gives it back its text. */
public class TimeCountUtil extends CountDownTimer {
	private final Button button;
	private final CharSequence text;

	public TimeCountUtil(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		this.text = button.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division: 59,999 ms left shows 59, followed by the fixed suffix.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setText(text);
		button.setEnabled(true);
	}
}
