/*
 * Builds tabbed pages from a layout holding a ViewPager and a R.id.layout_tabs bar. The title is
 * set through TitleActivity.showTitle. The fragments go to a FragmentPagerAdapter, and each tab in
 * the bar is wired up. In a tab, child 0 is the TextView label that jumps to its page and child 1
 * is the mark shown for the selected page. Tabs beyond the number of pages are hidden. page()
 * attaches an int argument to a fragment before the adapter hands it out.
 */
package com.ft.facetalk.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

/**
 * A screen of fragments under a title bar with a back button: often two or three pages side by
 * side, with a tab above for each page.
 */
public class PagesActivity extends FragmentActivity {

	/** Shows the layout with its title. */
	protected void showTitled(int layout, String title) {
		setContentView(layout);
		TitleActivity.showTitle(this, title);
	}

	/** Shows the layout with its title and the pages behind the tabs; its pager is returned. */
	protected ViewPager showPages(int layout, int pagerId, String title, String[] tabs, Fragment... pages) {
		showTitled(layout, title);
		return showPages(pagerId, tabs, pages);
	}

	/** Puts the pages behind the tabs of the layout shown; its pager is returned. */
	protected ViewPager showPages(int pagerId, String[] tabs, final Fragment... pages) {
		final ViewPager pager = (ViewPager) findViewById(pagerId);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		ViewGroup bar = (ViewGroup) findViewById(R.id.layout_tabs);
		final View[] marks = new View[pages.length];
		// tabs[i] is read for every shown tab, so tabs needs at least as many entries as pages
		// that have a tab in the bar.
		for (int i = 0; i < bar.getChildCount(); i++) {
			final int position = i;
			ViewGroup tab = (ViewGroup) bar.getChildAt(i);
			tab.setVisibility(i < pages.length ? View.VISIBLE : View.GONE);
			if (i < pages.length) {
				marks[i] = tab.getChildAt(1);
				((TextView) tab.getChildAt(0)).setText(tabs[i]);
				tab.getChildAt(0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(position);
					}
				});
			}
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < marks.length; i++) {
					// INVISIBLE keeps each hidden mark's space, so the tab labels do not shift
					// when the selection moves.
					marks[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
				}
			}
		});
		return pager;
	}

	/** A page of the fragment, given an int argument. */
	protected static Fragment page(Fragment fragment, String key, int value) {
		Bundle args = new Bundle();
		args.putInt(key, value);
		fragment.setArguments(args);
		return fragment;
	}
}
