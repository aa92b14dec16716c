/*
 * Callback receiving a ListenScrollView's new and previous scroll offsets.
 */
package com.ft.facetalk.widget;

public interface ScrollListener {
	
	void onScrollChanged(ListenScrollView scrollView, int x, int y, int oldx,
			int oldy);
}
