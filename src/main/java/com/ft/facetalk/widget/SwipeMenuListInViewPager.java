/*
 * A swipe-menu list that sits inside a GuanzhuActivity's ViewPager. Before each intercept check,
 * it asks the pager's parent not to take the gesture while the pager is not on its last page. The
 * list's own swipe handling then decides as usual.
 */
package com.ft.facetalk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ft.facetalk.main.GuanzhuActivity;

public class SwipeMenuListInViewPager extends SwipeMenuListView {

	public SwipeMenuListInViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListInViewPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The cast throws a ClassCastException unless the view's context is a GuanzhuActivity.
		ViewPager mViewPager = ((GuanzhuActivity) getContext()).getViewPager();

		if (mViewPager.getCurrentItem() < (mViewPager.getAdapter().getCount() - 1)) {
			/*
			 * 如果当前的Item不是最后一个，就要来拦截对左右滑动的事件
			 */
			mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

}
