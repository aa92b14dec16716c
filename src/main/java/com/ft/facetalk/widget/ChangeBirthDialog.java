/*
 * Three NumberPickers hold year, month and day. A change of year or month recomputes that month's
 * length and caps the day picker to it, so a date such as 31 February can't be picked. Sure
 * reports the three values to the listener as unpadded decimal strings, and both buttons dismiss.
 */
package com.ft.facetalk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import cn.soldafen.nodemediaclient.R;

import java.util.Calendar;

/** Picks a birthday: year, month (1 to 12) and a day that the month has. */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	private OnBirthListener birthListener;

	public ChangeBirthDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_myinfo_changebirth);
		yearPicker = (NumberPicker) findViewById(R.id.wv_birth_year);
		monthPicker = (NumberPicker) findViewById(R.id.wv_birth_month);
		dayPicker = (NumberPicker) findViewById(R.id.wv_birth_day);
		yearPicker.setMinValue(1900);
		// Years run from 1900 up to the current year on the device clock.
		yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		dayPicker.setMinValue(1);
		// Year and month share this listener because leap years change February's length.
		NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
				fitDays();
			}
		};
		yearPicker.setOnValueChangedListener(monthChanged);
		monthPicker.setOnValueChangedListener(monthChanged);
		// It runs once here so the day range fits the starting 1900 and January, which gives 31
		// days.
		fitDays();
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
	}

	/** Shows the date, its month counted from 1. */
	public void setDate(int year, int month, int day) {
		yearPicker.setValue(year);
		monthPicker.setValue(month);
		// The day range is refit before the day is set. For example, February 2020 first gets a
		// maximum of 29, so day 29 fits.
		fitDays();
		dayPicker.setValue(day);
	}

	private void fitDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		// clear() leaves only the year, the month and day 1 in the calendar. Calendar months count
		// from 0, hence minus 1. Example: 2023 and 2 give February 2023, a maximum of 28.
		month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setBirthdayListener(OnBirthListener listener) {
		this.birthListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_myinfo_sure && birthListener != null) {
			// Example: 2001, 3, 7 are reported as "2001", "3", "7", with no zero padding.
			birthListener.onClick(yearPicker.getValue() + "", monthPicker.getValue() + "", dayPicker.getValue() + "");
		}
		dismiss();
	}
}
