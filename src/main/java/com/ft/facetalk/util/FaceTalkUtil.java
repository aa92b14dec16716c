/*
 * Static helpers with no state of their own; the only stored values they read are Setting's, in
 * isShouFei. Server times and birthdays go through parse, so every date helper shares its format
 * rules and its failure on bad text. Dialogs, pagers and bitmaps made here are built fresh on each
 * call.
 */
package com.ft.facetalk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

/** Helpers the screens share. Times from the server are written yyyy-MM-dd HH:mm:ss. */
public class FaceTalkUtil {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Thirteen names, one more than the months. Index m is the sign for a day of month m before
	 * XINGZUO_START[m], and m + 1 from that day on, so late December wraps round to 摩羯座 again.
	 */
	private static final String[] XINGZUO = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** The day of each month on which the next sign starts. */
	private static final int[] XINGZUO_START = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	/**
	 * Level n uses index n - 1, so levels run 1 to 10; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] BIG_LEVEL_ICONS = { R.drawable.big_t1, R.drawable.big_t2, R.drawable.big_t3,
			R.drawable.big_t4, R.drawable.big_t5, R.drawable.big_t6, R.drawable.big_t7, R.drawable.big_t8,
			R.drawable.big_t9, R.drawable.big_t10 };
	private static final int[] SMALL_LEVEL_ICONS = { R.drawable.small_t1, R.drawable.small_t2,
			R.drawable.small_t3, R.drawable.small_t4, R.drawable.small_t5, R.drawable.small_t6,
			R.drawable.small_t7, R.drawable.small_t8, R.drawable.small_t9, R.drawable.small_t10 };

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest for positive sizes: 3 dp at density 1.5 is
		// 4.5, plus 0.5 gives 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Age in whole years of a yyyy-MM-dd birthday. */
	public static int birthday2Age(String birthday) {
		Calendar birth = parse(birthday, "yyyy-MM-dd");
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Month times 100 plus day orders two days within a year, so the age is one less until the
		// birthday comes: a birthday on day 15 of a month, checked on day 14 of that month, gives
		// the year difference minus one.
		if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
				< birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}

	/** The star sign of a yyyy-MM-dd birthday. */
	public static String birthDay2Xingzuo(String birthday) {
		Calendar birth = parse(birthday, "yyyy-MM-dd");
		int month = birth.get(Calendar.MONTH);
		// The month is 0-based: in month 0, a day before the 20th gives XINGZUO[0] and the 20th on
		// gives XINGZUO[1].
		return birth.get(Calendar.DAY_OF_MONTH) < XINGZUO_START[month] ? XINGZUO[month] : XINGZUO[month + 1];
	}

	/** How long ago a server time was: 刚刚, N分钟前, N小时前, N天前, or its date after 30 days. */
	public static String gmt2Timespan(String gmt) {
		// Whole minutes, by integer division; a time in the future gives a negative count and so
		// also reads 刚刚.
		long minutes = (System.currentTimeMillis() - parse(gmt, TIME_FORMAT).getTimeInMillis()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			// Divisions truncate: 150 minutes gives 2小时前, and 71 hours gives 2天前.
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 30) {
			return minutes / 60 / 24 + "天前";
		}
		// The first ten characters, the yyyy-MM-dd part of the server's format.
		return gmt.substring(0, 10);
	}

	public static String getMonthFromGMT(String gmt) {
		// Calendar months start at 0, hence the + 1; the two ints add before "月" is joined, since
		// evaluation runs left to right.
		return parse(gmt, TIME_FORMAT).get(Calendar.MONTH) + 1 + "月";
	}

	public static String getDayFromGMT(String gmt) {
		return parse(gmt, TIME_FORMAT).get(Calendar.DAY_OF_MONTH) + "";
	}

	public static String getDateTimeyyyyMMddHHmmss(long millis) {
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(millis));
	}

	private static Calendar parse(String time, String format) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(time));
		} catch (ParseException e) {
			// Unparsable text becomes an unchecked IllegalArgumentException carrying that text, so
			// callers need no try block.
			throw new IllegalArgumentException(time, e);
		}
		return calendar;
	}

	/**
	 * Whether the signed-in user is the side of the running talk that is paid. The stored answer's
	 * type is 1 when the caller pays and 2 when the caller is paid, on either side.
	 */
	public static boolean isShouFei() {
		Setting setting = Setting.getInstance();
		// invitedData is read first, so it decides when both are stored; an empty value counts as
		// not stored, and with neither the answer is false.
		if (!setting.getValue("invitedData").equals("")) {
			return topicType(setting.getValue("invitedData")) == 1;
		} else if (!setting.getValue("inviteData").equals("")) {
			return topicType(setting.getValue("inviteData")) == 2;
		}
		return false;
	}

	private static int topicType(String data) {
		// Expects a JSON object whose "type" reads as an int; other text throws.
		return JsonParser.parseString(data).getAsJsonObject().get("type").getAsInt();
	}

	/** A dialog that says the feature is coming; its layout's root is dialog_coming_soon_layout. */
	public static Dialog getComingSoonDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_coming_soon_layout);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public static void setTalkerLevelIcon(ImageView imageView, int levelVal, boolean big) {
		imageView.setImageResource((big ? BIG_LEVEL_ICONS : SMALL_LEVEL_ICONS)[levelVal - 1]);
	}

	/** A tag's background: red when it is chosen, grey when it is not. */
	public static void setTextViewBackGround(Context context, TextView textView, boolean selected) {
		textView.setBackgroundResource(selected ? R.drawable.shape_tags_red : R.drawable.shape_tag_gray);
	}

	/**
	 * Moves a top bar clear of the translucent status bar: mode 0 pads it, so its background runs
	 * under the status bar; any other mode gives it a top margin instead.
	 */
	public static void setMarginStatusBar(View view, Activity activity, int mode) {
		int height = getStatusBarHeight(activity);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (mode == 0) {
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
					view.getPaddingBottom());
			// A fixed height grows by the added padding, so the content keeps its room;
			// match_parent and wrap_content are negative and stay as they are.
			if (params.height > 0) {
				params.height += height;
			}
		} else {
			((ViewGroup.MarginLayoutParams) params).topMargin += height;
		}
		view.setLayoutParams(params);
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's status_bar_height dimen; the result is 0 where the platform
		// defines none.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
	}

	/** Shows the photos full screen, opening on the one whose index is the clicked view's tag. */
	public static void initImageDialog(View clicked, final String[] urls, Context context) {
		final Dialog dialog = new Dialog(context, R.style.dialogFullScreen);
		dialog.setContentView(R.layout.image_full_screen_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.imageDialog_delete).setVisibility(View.GONE);
		final TextView cancel = (TextView) dialog.findViewById(R.id.imageDialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Each PhotoView starts loading its url now, so every photo is requested when the dialog
		// opens, not when its page is reached.
		final PhotoView[] pages = new PhotoView[urls.length];
		for (int i = 0; i < urls.length; i++) {
			pages[i] = new PhotoView(context);
			ImageLoader.getInstance().displayImage(urls[i], pages[i]);
		}
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.imageDialog_viewPager);
		pager.setAdapter(pagerAdapterOf(pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				cancel.setText((position + 1) + "/" + urls.length);
			}
		});
		// The tag must hold an Integer index into urls. The counter is set directly, because no
		// page change fires when the starting index is 0; tag 2 with five urls reads 3/5.
		int current = (Integer) clicked.getTag();
		pager.setCurrentItem(current);
		cancel.setText((current + 1) + "/" + urls.length);
		dialog.show();
	}

	/** An adapter that pages through the given views. */
	public static PagerAdapter pagerAdapterOf(final View... pages) {
		return new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same views are added as pages are made and removed as they are dropped; a
				// view can have only one parent, so one array cannot back two pagers at once.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
	}

	/** Blurs by shrinking the bitmap by the radius and stretching it back with filtering. */
	public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// With radius 8, a 400 by 300 bitmap shrinks to 50 by 37 and is stretched back to 400 by
		// 300. Math.max keeps each side at least 1 px, and a radius of 0 throws
		// ArithmeticException.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / radius),
				Math.max(1, height / radius), true);
		return Bitmap.createScaledBitmap(small, width, height, true);
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A mainland mobile number: 11 digits starting 13 to 19. */
	public static boolean isMobileNO(String number) {
		// matches needs the whole text to fit, so spaces or a country prefix fail; callers trim
		// first.
		return number.matches("1[3-9]\\d{9}");
	}

	/** Keeps only the letters and digits a password may hold. */
	public static String stringFilter(String text) {
		// Other characters are dropped, not rejected: "ab_c1!" becomes "abc1".
		return text.replaceAll("[^a-zA-Z0-9]", "");
	}

	public static String getCurrVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The text of a file in the app's assets, or "" when it cannot be read. */
	public static String getRawTextAsString(String fileName, Context context) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4 KB steps until read returns -1, then decodes all the bytes at once as
			// UTF-8, so a character split across two steps stays whole.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** Cuts a value down to two decimals, so it never exceeds what it was. */
	public static String setDouble2SecondDecimal(double value) {
		// BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 stays 2.675 and
		// gives 2.67; DOWN moves toward zero, so -1.239 gives -1.23. toPlainString avoids exponent
		// form.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).toPlainString();
	}

	public static void saveSharedPreference(String key, String value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}
}
