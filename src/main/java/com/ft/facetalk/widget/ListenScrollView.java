/*
 * Adds no behaviour of its own; it only supplies ScrollView's XML-inflation constructor.
 */
package com.ft.facetalk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scrolling view that a ScrollListener hears about. */
public class ListenScrollView extends ScrollView {
	public ListenScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
