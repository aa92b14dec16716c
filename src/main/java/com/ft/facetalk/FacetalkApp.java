/*
 * Runs once, when the process starts and before any screen. It loads the settings store, points
 * FaceTalkConstants.imageDir at the app's external pictures folder, starts the shared image loader
 * with its default configuration, and makes the one QavsdkControl that screens reach through
 * getQavsdkControl.
 */
package com.ft.facetalk;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ft.facetalk.control.QavsdkControl;
import com.ft.facetalk.util.FaceTalkConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Sets up, once for the whole app, what its screens share. */
public class FacetalkApp extends Application {
	private QavsdkControl qavsdkControl;

	@Override
	public void onCreate() {
		super.onCreate();
		// Setting goes first, since all of its getters read the preferences object that init sets.
		Setting.getInstance().init(this);
		// The trailing slash lets callers append a file name directly.
		FaceTalkConstants.imageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/";
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		qavsdkControl = new QavsdkControl(this);
	}

	public QavsdkControl getQavsdkControl() {
		return qavsdkControl;
	}

	/** Options for a picture with rounded corners that shows defaultResId until it loads. */
	public DisplayImageOptions getNormalImageOptions(int radius, int defaultResId) {
		// RGB_565 stores two bytes per pixel and has no transparency; the same default image
		// covers loading, an empty URI and a failed load.
		return new DisplayImageOptions.Builder().showStubImage(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(radius))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
