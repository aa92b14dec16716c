/*
 * Before normal dispatch of each touch it receives, asks its parent chain not to intercept, so an
 * enclosing scroll view can't take a drag away from the pager.
 */
package com.ft.facetalk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager inside a scrolling view: it keeps the touches it gets, so swipes page it. */
public class InsideViewPager extends ViewPager {

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// It runs on every event, because parents reset the no-intercept request when a new
		// gesture begins.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}
}
