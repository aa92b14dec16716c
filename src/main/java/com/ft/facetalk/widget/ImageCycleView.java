/*
 * Inflates a pager and a row of dots. setImageResources builds one ImageView and one dot per
 * entry, gives the pictures to the pager through FaceTalkUtil.pagerAdapterOf, and repaints the
 * dots on each page change. Cycling is a self-reposting Runnable on the view's own queue, started
 * by startImageCycle and stopped by pushImageCycle. setImageResources must come before starting,
 * because the runnable reads the pager's adapter.
 */
package com.ft.facetalk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.util.FaceTalkUtil;

/**
 * A banner of pictures that turns to the next one every few seconds while it cycles, with a dot
 * for each picture that marks the one shown. Its listener shows each picture and hears the taps.
 */
public class ImageCycleView extends FrameLayout {
	/**
	 * The delay between page turns, in milliseconds.
	 */
	private static final long CYCLE_MILLIS = 3000;

	private final ViewPager pager;
	private final LinearLayout dots;

	public interface ImageCycleViewListener {
		void displayImage(int imageURL, ImageView imageView);

		void onImageClick(int info, int position, View imageView);
	}

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// It wraps to the first page after the last: with 3 pictures, page 2 goes to 0.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
			// It reposts itself, so it keeps running until removeCallbacks removes it.
			postDelayed(this, CYCLE_MILLIS);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
		pager = (ViewPager) findViewById(R.id.pager_banner);
		dots = (LinearLayout) findViewById(R.id.viewGroup);
	}

	/** One picture for each entry; the listener is given the entry to show it and on a tap. */
	public void setImageResources(final int[] images, final ImageCycleViewListener listener) {
		final ImageView[] pictures = new ImageView[images.length];
		// Dots from an earlier call are removed, so their count matches the new entries.
		dots.removeAllViews();
		for (int i = 0; i < images.length; i++) {
			// The index is copied to a final local so each click listener keeps its own position.
			final int position = i;
			pictures[i] = new ImageView(getContext());
			pictures[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			pictures[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(images[position], position, v);
				}
			});
			// The listener fills each picture as it is created, before the pager holds it.
			listener.displayImage(images[i], pictures[i]);
			ImageView dot = new ImageView(getContext());
			// The first dot starts marked, matching page 0.
			dot.setImageResource(i == 0 ? R.drawable.dot_red : R.drawable.dot_white);
			// Padding is given in raw pixels.
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		pager.setAdapter(FaceTalkUtil.pagerAdapterOf(pictures));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This relies on dot i belonging to page i, since both are built in the same loop.
				for (int i = 0; i < dots.getChildCount(); i++) {
					((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_red : R.drawable.dot_white);
				}
			}
		});
	}

	/** Starts turning the pictures. */
	public void startImageCycle() {
		// Removing first stops repeated starts from stacking several runnables, which would turn
		// the pages faster.
		removeCallbacks(next);
		postDelayed(next, CYCLE_MILLIS);
	}

	/** Stops turning the pictures. */
	public void pushImageCycle() {
		removeCallbacks(next);
	}
}
