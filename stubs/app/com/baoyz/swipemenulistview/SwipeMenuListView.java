package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for baoyz's SwipeMenuListView, which is not to be had here: the app uses it only as a
 * list, so this is a plain ListView with no swipe menus.
 */
public class SwipeMenuListView extends ListView {
	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
