/*
 * Shows and edits the signed-in member's profile. On creation it fetches the profile over HTTP,
 * writes the fields into text views and fills a row of photo image views from the returned photo
 * URLs. Tapping a field opens an edit screen, a birthday picker or a region picker, and each
 * choice is posted through submitPersonalData: one field to the update URL, or the whole
 * comma-joined photo list to the photos URL. The shared list of photo URLs drives the photo row;
 * uploads append to it, the full-screen viewer deletes from it and drag-and-drop reorders it, and
 * each change is followed by resetScrollViewChildren. The back button reports through the
 * isChanged extra whether anything was submitted.
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkConstants;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.ImageUtils;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.util.MessageDump;
import com.ft.facetalk.widget.AnimationDialog;
import com.ft.facetalk.widget.ChangeAddressDialog;
import com.ft.facetalk.widget.ChangeBirthDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;

public class PersonalDataActivity extends FragmentActivity implements
		View.OnClickListener, IMsgCallback {

	private TextView tv_userid;

	protected TextView tv_name;
	protected View layout_name;

	protected TextView tv_jieshao;
	protected View layout_jieshao;

	protected View layout_qianming;
	protected TextView tv_qianming;

	protected View layout_huati;
	protected TextView tv_huati;

	protected View layout_birthday;
	protected View layout_gender;
	protected View layout_region;

	protected TextView tv_birthday;
	protected TextView tv_gender;
	protected TextView tv_region;

	private ImageView image_upload;
	private TextView ftTitleText;
	private ImageView leftBtn;
	private LinearLayout container;
	private String mCallbackKey;
	/**
	 * Order matters: showDialog maps index 0 to the gallery picker and index 1 to the camera.
	 */
	private String[] items = new String[] { "相册", "拍照" };
	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * The photo view most recently touched; onTouch records it so that onLongPress and the drop
	 * handler know which view is being dragged.
	 */
	private View mDrapView;
	/**
	 * Set by submitPersonalData, uploadImage, deletion and reordering; when set, the back button
	 * re-submits the photo order and returns isChanged true.
	 */
	private boolean isListChanged = false;
	/**
	 * Photo URLs in display order; after resetScrollViewChildren, entry i belongs to container
	 * child i, whose tag is i.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	// 请求识别码
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Request codes, each dispatched by onActivityResult to its own case.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int UPDATE_INFO_CODE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the window's status bar flags and tint before the layout is inflated.
		initTittleBar();
		setContentView(R.layout.ft_personal_data_activity);
		initView();
	}

	private void initTittleBar() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip it and only get
		// the tint manager.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.ft_red);// 通知栏所需颜色
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets just this bit and AND with its complement clears just this bit, so the other
			// window flags are kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initView() {
		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		ftTitleText.setText("个人资料");

		leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Joins the list with commas, e.g. [a, b, c] gives "a,b,c"; an empty list gives
				// "".
				if (isListChanged) {
					String path = "";
					for (int i = 0; i < list.size(); i++) {
						if ((i == list.size() - 1)) {
							path += list.get(i);
						} else {
							path += list.get(i) + ",";
						}
					}
					submitPersonalData("photos", path);
					// The caller reads isChanged to learn whether the profile was modified.
					it.putExtra("isChanged", true);
					setResult(RESULT_OK, it);
					finish();
				} else {
					it.putExtra("isChanged", false);
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});

		image_upload = (ImageView) findViewById(R.id.photo_image_view3);
		image_upload.setOnClickListener(this);

		layout_name = (View) findViewById(R.id.my_name_layout);
		layout_name.setOnClickListener(this);
		tv_userid = (TextView) findViewById(R.id.my_userid_value_view);
		tv_name = (TextView) findViewById(R.id.my_name_value_view);

		layout_gender = (View) findViewById(R.id.my_sex_layout);
		layout_gender.setOnClickListener(this);
		tv_gender = (TextView) findViewById(R.id.sex_value_view2);

		layout_birthday = (View) findViewById(R.id.my_lag_layout);
		layout_birthday.setOnClickListener(this);
		tv_birthday = (TextView) findViewById(R.id.my_lag_value_view);

		layout_region = (View) findViewById(R.id.my_city_layout);
		layout_region.setOnClickListener(this);
		tv_region = (TextView) findViewById(R.id.my_city_value_view);

		layout_qianming = (View) findViewById(R.id.my_gexq_layout);
		layout_qianming.setOnClickListener(this);
		tv_qianming = (TextView) findViewById(R.id.my_gexq_value_view);

		layout_jieshao = (View) findViewById(R.id.my_jies_layout);
		layout_jieshao.setOnClickListener(this);
		tv_jieshao = (TextView) findViewById(R.id.my_jies_value_view);
		// The value text itself is also clickable and opens the same editor as its row.
		tv_jieshao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyParams("jieshao", tv_jieshao.getText().toString());
			}
		});

		// This row is looked up but gets no click listener, so tapping it does nothing here.
		layout_huati = (View) findViewById(R.id.my_huat_layout);

		// 个人相册加载
		container = (LinearLayout) findViewById(R.id.photo_root_view);
		// One detector serves all photo views through mOnTouchListener, which sets mDrapView
		// before feeding it each event.
		mGestureDetector = new GestureDetector(this, new DrapGestureListener());

		// Runs after every view is found, because dataBind writes into them when the response
		// arrives.
		loadMemberInfo();
	}

	/**
	 * Builds a new full-screen pager every time a photo is tapped, starting on the tapped photo's
	 * page and loading only the page being shown.
	 */
	protected void initImageDialog(View currentView) {
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.defaultimage)// 当url为空的情况时显示
		.showImageOnFail(R.drawable.defaultimage)// 当加载图片失败时显示
		.cacheInMemory(true)// 是否缓存在内存中
		.cacheOnDisc(true)// 是否缓存在磁盘上
		.bitmapConfig(Bitmap.Config.ARGB_8888)// ARGB8
		.build();
		// The tag is the view's index in list, set by resetScrollViewChildren.
		currentItem = (Integer) currentView.getTag();
		final ArrayList<String> highDpiList = new ArrayList<String>();
		imageDialog = new AnimationDialog(this, R.style.dialogFullScreen);
		imageDialog.setContentView(R.layout.image_full_screen_dialog);
		imageDialog.setCanceledOnTouchOutside(true);
		TextView delete = (TextView) imageDialog
				.findViewById(R.id.imageDialog_delete);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageDialog.dismiss();
				// At least one photo must remain; with only one, the toast is shown and nothing is
				// removed.
				if (list.size() != 1) {
					String path = "";
					// currentItem is an int, so this removes by position (the page on screen), not
					// by value.
					list.remove(currentItem);
					for (int i = 0; i < list.size(); i++) {
						if ((i == list.size() - 1)) {
							path += list.get(i);
						} else {
							path += list.get(i) + ",";
						}
					}
					isListChanged = true;
					submitPersonalData("photos", path);
					resetScrollViewChildren();
				}
				else {
					FaceTalkUtil.showToast(PersonalDataActivity.this, "您至少需要保留一张照片");
				}
			}
		});

		final TextView cancel = (TextView) imageDialog
				.findViewById(R.id.imageDialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageDialog.dismiss();
				// Cleared after dismissal; the next tap builds a fresh dialog.
				imageDialog = null;
			}
		});

		ivs = new ArrayList<PhotoView>();
		// 去掉地址中第5段路径，得到高清图地址
		for (int i = 0; i < list.size(); i++) {
			String[] arrays = list.get(i).split("/");
			String url = "";
			for (int j = 0; j < arrays.length; j++) {
				if (j == 4 || j == 5) {
					if (j == 5) {
						url += arrays[j];
					}
				} else {
					url += arrays[j] + "/";
				}
				// Logs the partial URL after every segment step.
				InfoPrinter.printLog(url);
			}
			highDpiList.add(url);
		}
		// One PhotoView per URL, showing a placeholder until its page is selected.
		for (int i = 0; i < highDpiList.size(); i++) {
			PhotoView iv = new PhotoView(this);
			iv.setImageResource(R.drawable.defaultimage);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the enlarged image closes the viewer.
					imageDialog.dismiss();
					imageDialog = null;
				}
			});
			ivs.add(iv);
		}
		final ViewPager vp = (ViewPager) imageDialog
				.findViewById(R.id.imageDialog_viewPager);
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return (ivs != null && ivs.size() > 0) ? ivs.size() : 0;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The prebuilt view is both added and returned as the page key, which is why
				// isViewFromObject compares by identity.
				container.addView(ivs.get(position));
				
				return ivs.get(position);
			}
		};
		vp.setAdapter(mPagerAdapter);
		vp.setCurrentItem(currentItem);
		// Only the starting page is loaded here; the others load in onPageSelected.
		ImageLoader.getInstance().displayImage(highDpiList.get(currentItem),
				ivs.get(currentItem), options);
		// Page label such as "2/4" for the second of four photos.
		cancel.setText((currentItem + 1) + "/" + list.size());
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps currentItem in step with the visible page so delete removes the photo on
				// screen.
				currentItem = arg0;
				cancel.setText((currentItem + 1) + "/" + list.size());
				ImageLoader.getInstance().displayImage(highDpiList.get(arg0),
						ivs.get(arg0), options);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		imageDialog.showDialog(0, 0, R.style.dialogWindowAnim);
	}

	/**
	 * Hides every container child except the last, then shows and rebinds the first list.size()
	 * children; the container must hold at least that many ImageViews, which the five-photo limit
	 * in onClick keeps within range.
	 */
	protected void resetScrollViewChildren() {
		for (int i = 0; i < (container.getChildCount() - 1); i++) {
			ImageView iv = (ImageView) container.getChildAt(i);
			iv.setVisibility(View.GONE);
		}
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = (ImageView) container.getChildAt(i);
			// The tag gives each view's list index to the viewer and the drop handler.
			iv.setTag(i);
			iv.setVisibility(View.VISIBLE);
			bindDrapListener(iv);
			// Reloads each view from its URL, so after a reorder every view shows the photo for
			// its new position.
			ImageLoader.getInstance().displayImage(list.get(i), iv);
		}
	}

	// ViewPager setting
	private ArrayList<PhotoView> ivs;
	// 保存当前图片的页码
	int currentItem;
	AnimationDialog imageDialog;

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mDrapView = v;
			// The detector sees every event first; once it consumes one, the switch is skipped. An
			// up event it does not consume opens the viewer.
			if (mGestureDetector.onTouchEvent(event)) {
				return true;
			}
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				String[] list2 = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					list2[i] = list.get(i);
				}

				// Opens the full-screen viewer on the touched photo.
				initImageDialog(v);
				break;
			}
			return false;
		}
	};

	private GestureDetector mGestureDetector;

	private class DrapGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			// The clip data is empty; the drop handler reads only the local state, the dragged
			// view itself.
			ClipData data = ClipData.newPlainText("", "");
			MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(
					mDrapView);
			mDrapView.startDrag(data, shadowBuilder, mDrapView, 0);
		}
	}

	/**
	 * 自定义拖动阴影效果：放大1.5倍
	 */
	private class MyDragShadowBuilder extends View.DragShadowBuilder {
		/**
		 * Holds the view weakly; onProvideShadowMetrics sets no size when it has been collected.
		 */
		private final WeakReference<View> mView;

		public MyDragShadowBuilder(View view) {
			super(view);
			mView = new WeakReference<View>(view);
		}

		@Override
		public void onDrawShadow(Canvas canvas) {
			// Scaling before the parent draws enlarges the drawing to match the 1.5x size reported
			// in onProvideShadowMetrics.
			canvas.scale(1.5f, 1.5f); // 放大1.5倍
			super.onDrawShadow(canvas);
		}

		@Override
		public void onProvideShadowMetrics(Point shadowSize,
				Point shadowTouchPoint) {
			final View view = mView.get();
			if (view != null) {
				// E.g. a 100x80 view gives a 150x120 shadow with the touch point at 75,60,
				// centring the shadow on the finger.
				shadowSize
						.set((int) (view.getWidth() * 1.5f), (int) (view
								.getHeight() * 1.5f));
				shadowTouchPoint.set(shadowSize.x / 2, shadowSize.y / 2);
			}
		}

	}

	private void bindDrapListener(View v) {
		v.setOnTouchListener(mOnTouchListener);
		v.setOnDragListener(mOnDragListener);
	}

	/**
	 * Every bound photo view is also a drop target; dropping onto one moves the dragged photo to
	 * that position.
	 */
	private View.OnDragListener mOnDragListener = new View.OnDragListener() {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_ENTERED:
				// Dims a target while a drag hovers over it; exit and end restore full opacity.
				v.setAlpha(0.5f);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				v.setAlpha(1.0f);
				break;
			case DragEvent.ACTION_DROP:
				final View view = (View) event.getLocalState();

				final int count = container.getChildCount();
				// Finds the target's index i in the container; that index becomes the dragged
				// photo's new position in list.
				for (int i = 0; i < count; i++) {
					if (container.getChildAt(i) == v) {
						// 移动被拖动的View到新的位置
						String str = list.get((Integer) mDrapView.getTag());
						// intValue removes by index. E.g. list [a, b, c] with tag 0 dropped on
						// child 2: removing gives [b, c], inserting at 2 gives [b, c, a].
						list.remove(((Integer) mDrapView.getTag()).intValue());
						list.add(i, str);
						// Dropping a photo onto itself leaves the flag unchanged.
						if (i != ((Integer) mDrapView.getTag()).intValue()) {
							isListChanged = true;
						}
						// Moves the dragged view to match, then the reset reassigns tags and
						// images so tags again equal list indexes.
						container.removeView(view);
						container.addView(view, i);
						
						resetScrollViewChildren();
						break;
					}
				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				v.setAlpha(1.0f);
				break;
			default:
				break;
			}
			// Returning true for every event, including drag start, keeps this view receiving the
			// later drag events.
			return true;
		}
	};

	/**
	 * Requests the profile for the stored user id; only the success code "0000" is handled, and
	 * any other code leaves the screen empty.
	 */
	protected void loadMemberInfo() {
		Params params = new Params();
		params.setData("id", Setting.getInstance().getUserId());
		MyHandler.putTask(new Task(new HttpResponseInterface() {

			@Override
			public void handMsg(String val) {
				HttpResponseResult responseResult = new HttpResponseResult(val);
				if (responseResult.getCode().equals("0000")) {
					JsonObject object = responseResult.getDataAsJsonObject();
					dataBind(object);
				}
			}
		}, FTUrl.getMemberProfile(), params, 7, FaceTalkDialog.getInstance()
				.getDialog(this)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消注册
		MessageDump.getInstance().UnRegistryCallback(mCallbackKey);
		mCallbackKey = null;
	}

	/**
	 * id, nickname, birthday, sex and region are read with no presence check, so the response must
	 * contain them; signature is optional.
	 */
	protected void dataBind(JsonObject object) {
		// 绑定数据

		tv_userid.setText(object.get("id").getAsString());
		tv_name.setText(object.get("nickname").getAsString());
		if (object.has("signature")) {
			tv_jieshao.setText(object.get("signature").getAsString());
		}

		// Expected as year-month-day, since showBirDate splits this text on "-" into three
		// numbers.
		tv_birthday.setText(object.get("birthday").getAsString());

		object.get("birthday").getAsString();
		// Any value other than "M" shows the second gender label.
		if ((object.get("sex").getAsString()).equals("M")) {
			tv_gender.setText("男");
		} else {
			tv_gender.setText("女");
		}

		tv_region.setText(object.get("region").getAsString());

		// Appends to list without clearing it; the only call is from loadMemberInfo, made once
		// from onCreate.
		if (object.get("photoList") != null) {
			if (object.getAsJsonArray("photoList").size() > 0) {
				for (int i = 0; i < object.getAsJsonArray("photoList").size(); i++) {
					list.add(object.getAsJsonArray("photoList").get(i)
							.getAsString());
				}
				resetScrollViewChildren();
			}
		}
	}

	@Override
	public void onMsg(AppMessage msg) {
		msg.getMessageType();
	}

	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the analytics agent in pairs with the activity
		// lifecycle.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.photo_image_view3:
			// Caps the row at five photos, the number resetScrollViewChildren can show.
			if (list.size() >= 5) {
				FaceTalkUtil.showToast(this, "最多只能上传5张图片！");
			} else {
				showDialog();
			}
			break;
		case R.id.my_name_layout:
			// The hint ("name", "qianming" or "jieshao") comes back in the UPDATE_INFO_CODE result
			// and picks the server field.
			modifyParams("name", tv_name.getText().toString());

			break;
		case R.id.my_lag_layout:
			showBirDate();
			break;
		case R.id.my_city_layout:
			showRegion();
			break;
		case R.id.my_gexq_layout:
			modifyParams("qianming", tv_qianming.getText().toString());
			break;
		case R.id.my_jies_layout:
			modifyParams("jieshao", tv_jieshao.getText().toString());
			break;
		}
	}

	private void showBirDate() {
		// Needs exactly three numeric parts; "1990-05-07" gives 1990, 5 and 7.
		String[] dates = tv_birthday.getText().toString().split("-");
		ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);
		mChangeBirthDialog.setDate(Integer.parseInt(dates[0]),
				Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
		mChangeBirthDialog.show();
		mChangeBirthDialog
				.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
					@Override
					public void onClick(String year, String month, String day) {
						String monthText = month, dayText = day;
						// Pads single digits, so year "1990", month "5", day "7" becomes
						// "1990-05-07", the same format dataBind shows.
						if (Integer.parseInt(monthText) < 10) {
							monthText = "0" + monthText;
						}
						if (Integer.parseInt(dayText) < 10) {
							dayText = "0" + dayText;
						}
						tv_birthday.setText(year + "-" + monthText + "-" + dayText);
						// The text is updated before the server answers; on failure a toast
						// appears but the new text stays.
						submitPersonalData("birthday", year + "-" + monthText + "-" + dayText);
					}
				});
	}

	private void showRegion() {
		ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(
				this);
		String[] regions = tv_region.getText().toString().split("-");
		// When the text is exactly "china" the picker opens on a fixed default; any other text
		// must have the form "province-city".
		if (tv_region.getText().toString().equals("china")) {
			mChangeAddressDialog.setAddress("北京", "东城区");
		} else {
			mChangeAddressDialog.setAddress(regions[0], regions[1]);

			InfoPrinter.printLog(regions[0] + regions[1]);
		}

		mChangeAddressDialog.show();
		mChangeAddressDialog
				.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {

					@Override
					public void onClick(String province, String city) {
						tv_region.setText(province + "-" + city);
						submitPersonalData("region", province + "-" + city);
					}
				});

	}

	/**
	 * Asks a crop activity for a 1:1 image of 320x320 returned as a bitmap in the "data" extra; a
	 * null URI starts nothing.
	 */
	public void startPhotoZoom(Uri data) {
	   Intent intent = new Intent("com.android.camera.action.CROP");
		if (data != null) {
			InfoPrinter.printLog("到了裁剪这一步"+data);
			intent.setDataAndType(data, "image/*"); // 设置要对图片进行截图
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1); // 宽高比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320); // 图片输出大小的宽度
			intent.putExtra("outputY", 320); // 图片输出大小的高度
			intent.putExtra("return-data", true);
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	@SuppressLint("NewApi")
	private void getImageToView(Intent data) {
		// Reads the cropped bitmap, saves it under a name made from the current milliseconds so
		// each save gets a new name, then uploads it.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			InfoPrinter.printLog(photo.getByteCount() + "");
			FaceTalkUtil.showToast(this, "保存图片！");
			String filename = System.currentTimeMillis() + ".jpg";
			String image_path = ImageUtils.saveBitmapToStorage(filename, photo);
			 uploadImage(image_path ,filename);//上传图片
		}

	}
	/**
	 * Sets isListChanged before the result is known; on success the returned URL is also stored as
	 * "userimage", appended to list, the whole list is submitted and the row is redrawn.
	 */
	protected void uploadImage(final String path, final String filename) {
		// 上传图片到服务器
				FaceTalkUtil.showToast(this, "上传图片！");
				isListChanged = true;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("image", path);
				params.put("filename", filename);

				// The common params plus token, appid and user id are sent as one JSON string
				// under "param", beside the image path and filename.
				JsonObject param = FTUrl.getCommonParams();
				param.addProperty("token", Setting.getInstance().getValue("token"));
				param.addProperty("appid", Setting.getInstance().getValue("appid"));
				param.addProperty("id", Setting.getInstance().getUserId());

				String str = new Gson().toJson(param);

				params.put("param", str);

				MyHandler.putTask(new Task(new HttpResponseInterface() {
					@Override
					public void handMsg(String val) {
						HttpResponseResult result = new HttpResponseResult(val);
						if (result.getCode().equals("0000")) {
							String url = result.getDataAsString();
							Setting.getInstance().setValue("userimage", url);
							InfoPrinter.printLog("上传成功"+url);
							list.add(url);
							String path = "";
							for (int i = 0; i < list.size(); i++) {
								if ((i == list.size() - 1)) {
									path += list.get(i);
								} else {
									path += list.get(i) + ",";
								}
							}
							submitPersonalData("photos", path);
							resetScrollViewChildren();
						}else {
							InfoPrinter.printLog("上传失败"+val);
						}
					}
				}, FTUrl.getUploadMemberPhoto(), params, Task.KIND_UPLOAD, FaceTalkDialog.getInstance()
						.getDialog(this)));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results cancelled by the user are ignored for every request code.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery returns a content URI that goes straight to cropping.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (FaceTalkUtil.hasSdcard()) {
					InfoPrinter.printLog("到了出结果这一步");
					// The camera wrote its photo to this file through the EXTRA_OUTPUT set in
					// showDialog; insertImage adds it to the media store and returns a URI string
					// for cropping.
					File tempFile = new File(
							FaceTalkConstants.imageDir
									+ IMAGE_FILE_NAME);
					try {
						Uri u = Uri.parse(MediaStore.Images.Media.insertImage(
								this.getContentResolver(),
								tempFile.getAbsolutePath(), null, null));
						startPhotoZoom(u);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				// The crop result carries the bitmap read in getImageToView.
				if (data != null) {
					InfoPrinter.printLog("data不为空这一步");
					getImageToView(data);
				}
				break;
			case UPDATE_INFO_CODE:
				// 修改名字、区域等等之后的返回处理
				if (data != null) {
					if (data.getExtras() != null) {
						String param = data.getStringExtra("hint");
						// Maps the editor hint to a server field; "qianming" and "jieshao" both
						// submit "signature", whose success response updates tv_jieshao.
						if (param.equals("name")) {
							String value = data.getStringExtra("value");
							submitPersonalData("nickname", value);
						} else if (param.equals("qianming")) {
							String value = data.getStringExtra("value");
							submitPersonalData("signature", value);
						} else if (param.equals("jieshao")) {
							String value = data.getStringExtra("value");
							submitPersonalData("signature", value);
						}
					}
				}
				break;
			default:
				break;

			}
		}
		// The parent is called for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("上传图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Picks one image from external media; the result arrives as
							// IMAGE_REQUEST_CODE.
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, IMAGE_REQUEST_CODE);
							break;
						case 1:
							InfoPrinter.printLog("到了照相这一步");
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (FaceTalkUtil.hasSdcard()) {
								InfoPrinter.printLog("到了存储卡这一步");
								// Without a storage card no output file is set, and
								// onActivityResult then only shows a toast.
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												FaceTalkConstants.imageDir,
												IMAGE_FILE_NAME)));
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).show();
	}

	/**
	 * Opens the editor with the field's hint and current value; the hint is returned in the
	 * result's "hint" extra.
	 */
	protected void modifyParams(String hint, String param) {
		Intent intent = new Intent(PersonalDataActivity.this,
				EditTextActivity.class);
		intent.putExtra("hint", hint);
		intent.putExtra("param", param);
		startActivityForResult(intent, UPDATE_INFO_CODE);
	}

	/**
	 * Posts one field with the user id, wrapped with the common params, appid and token; it sets
	 * isListChanged for any field, not only photos.
	 */
	public void submitPersonalData(final String elementName,String elementValue) {
		isListChanged = true;
		JsonObject params = FTUrl.getCommonParams();
		params.addProperty("appid", Setting.getInstance().getAppId());
		params.addProperty("token", Setting.getInstance().getValue("token"));
		JsonObject data = new JsonObject();
		data.addProperty(elementName, elementValue);
		data.addProperty("id", Setting.getInstance().getUserId());
		params.add("data", data);
		String url1 = null;
		final String content = elementValue;
		if (elementName.equals("signature") && content.equals("")) {
		}
		// "photos" carries the comma-joined URL list and goes to its own URL; every other field
		// goes to the member info update URL.
		if (!elementName.equals("photos")) {
			url1 = FTUrl.getUpdateMemberInfo();
		} else {
			url1 = FTUrl.getUploadMemberPhotos();
		}

		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				if (result.getCode().equals("0000")) {
					InfoPrinter.printLog("修改成功" + val);
					// Only nickname and signature are written back on success; birthday and region
					// were already shown before the request.
					if (elementName.equals("nickname")) {
						tv_name.setText(content);
					} else if (elementName.equals("signature")) {
						tv_jieshao.setText(content);
					}
				} else {
					InfoPrinter.printLog("code不为0000：" + val);
					FaceTalkUtil.showToast(PersonalDataActivity.this, "修改失败！");
				}

			}
		}, url1, params, 7, FaceTalkDialog.getInstance().getDialog(this));
		MyHandler.putTask(task);
	}

}
