/*
 * Shows a title and a NumberPicker over a copy of the given items, starting on the selected item.
 * Sure passes the item at the wheel's index to the listener, and both buttons dismiss.
 */
package com.ft.facetalk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import java.util.ArrayList;

/** Picks one of the items on a wheel. */
public class SingleChoiceWheelDialog extends Dialog implements View.OnClickListener {

	public interface OnAddressCListener {
		void onClick(String selected);
	}

	private final String[] items;
	private final NumberPicker wheel;
	private OnAddressCListener choiceListener;

	/** Opens on the selected item, where the items hold it. */
	public SingleChoiceWheelDialog(Context context, ArrayList<String> items, String selected, String title) {
		super(context, R.style.dialog);
		setContentView(R.layout.wheel_layout);
		// The items are copied to an array, so later changes to the caller's list don't reach the
		// wheel.
		this.items = items.toArray(new String[0]);
		((TextView) findViewById(R.id.title)).setText(title);
		wheel = (NumberPicker) findViewById(R.id.wheelView);
		wheel.setMinValue(0);
		// The wheel value is an index into items.
		wheel.setMaxValue(this.items.length - 1);
		wheel.setDisplayedValues(this.items);
		// indexOf runs on the original list. A selection that is missing or null gives -1, which
		// is clamped to 0, the first item.
		wheel.setValue(Math.max(0, items.indexOf(selected)));
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setAddresskListener(OnAddressCListener listener) {
		this.choiceListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sure && choiceListener != null) {
			choiceListener.onClick(items[wheel.getValue()]);
		}
		dismiss();
	}
}
