package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for Umeng's update service, which is not to be had here: a check always answers that
 * no newer version exists.
 */
public class UmengUpdateAgent {
	public static void update(Context context) {
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}
}
