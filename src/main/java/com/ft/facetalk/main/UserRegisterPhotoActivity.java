/*
 * Lets a newly registering user pick an avatar from the gallery or the camera, crop it to a
 * square, and upload it to finish registration. The photo dialog starts either picker, and
 * onActivityResult routes each result by request code into the crop step and then into
 * getImageToView. getImageToView shows the cropped bitmap and saves it locally into image_path and
 * filename. The next button proceeds only once image_path is set; uploadImage sends the file, and
 * its success handler passes the returned URL to submitPersonalData, whose success clears the task
 * stack and opens ContentMainActivity.
 */
package com.ft.facetalk.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkConstants;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.ImageUtils;
import com.ft.facetalk.util.InfoPrinter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class UserRegisterPhotoActivity extends TitleActivity {
	/* 头像文件 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	/**
	 * Index 0 opens the gallery and index 1 the camera, matching the cases in showDialog.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	private RelativeLayout switchAvatar; // 切换头像
	private ImageView faceImage; // 头像

	private TextView photoTipsText; //提示文字
	private ImageView leftBtn;
	private Button ftNextBtn;
	private TextView rightBtText;
	private TextView ftTitleText;
	/**
	 * Path returned by ImageUtils.saveBitmapToStorage for the cropped avatar; until a crop result
	 * arrives it is null, which keeps the next button from uploading.
	 */
	private String image_path;
	private String filename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_user_register_photo);
		initView();
		switchAvatar = (RelativeLayout) findViewById(R.id.switch_face_rl);
		faceImage = (ImageView) findViewById(R.id.face);
		photoTipsText = (TextView) findViewById(R.id.photo_tips_text);
		switchAvatar.setOnClickListener(listener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns false without reaching super.onKeyDown, so the superclass's back handling
		// is skipped on this screen.
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	private void initSquare() {
		int width = switchAvatar.getWidth();
		LayoutParams params = new LayoutParams(width, width);
		switchAvatar.setLayoutParams(params);
	}

	private void initView() {
		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		ftTitleText.setText("上传头像");
		leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		ftNextBtn = (Button) findViewById(R.id.ft_next_btn);
		ftNextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uploading starts only after getImageToView has stored a saved avatar path.
				if(image_path!=null&&!"".equals(image_path)){
					//从服务器上传获取头像地址
					uploadImage(image_path, filename);
				}else{
					FaceTalkUtil.showToast(getApplicationContext(), "请上传头像！");
				}
			}
		});

	}

	@Override
	 protected void onPause() { 
	  super.onPause();
	  MobclickAgent.onPause(this); 
	  }

	 @Override 
	 protected void onResume() { 
	  super.onResume(); 
	  MobclickAgent.onResume(this); 
	  }
	 


	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog();
		}
	};

	private void showDialog() {

		new AlertDialog.Builder(this)
				.setTitle("上传图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent(
									Intent.ACTION_PICK, null);
							intentFromGallery
									.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可用，存储照片文件
							if (FaceTalkUtil.hasSdcard()) {
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(FaceTalkConstants.imageDir
												, IMAGE_FILE_NAME)));
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A gallery result carries the picked image's content Uri, which goes straight to
				// cropping.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (FaceTalkUtil.hasSdcard()) {
					File tempFile = new File(FaceTalkConstants.imageDir + IMAGE_FILE_NAME);
					String url;
					try {
						// insertImage copies the captured file into the media store and returns
						// its content Uri as a string, which becomes the crop source; if the file
						// is missing, FileNotFoundException is caught and no crop starts.
						url = MediaStore.Images.Media.insertImage(getContentResolver(), tempFile.getAbsolutePath(), null, null);
						Uri u = Uri.parse(url);
						startPhotoZoom(u);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(UserRegisterPhotoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				// The cropped bitmap comes back in the result's extras because the crop request
				// set return-data.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */

	public void startPhotoZoom(Uri uri) {

		// Asks for a 1:1 crop with 320 by 320 output, returned inline as a bitmap, so
		// getImageToView can read the "data" extra when RESULT_REQUEST_CODE comes back.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		Display currentDisplay = getWindow().getWindowManager()
				.getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			faceImage.setImageDrawable(drawable);
			photoTipsText.setVisibility(View.GONE);
			// A name built from the current time in milliseconds plus ".jpg" gives each saved crop
			// its own file.
			filename = System.currentTimeMillis()+".jpg";
			image_path=ImageUtils.saveBitmapToStorage(filename, photo);//保存到本地
		}
	}

	/**
	 * Sends the saved avatar as an upload task. params holds the local path, the file name and a
	 * JSON "param" string made of the common fields plus token, appid and user id from Setting.
	 * MyHandler.putTask queues the task together with a progress dialog from FaceTalkDialog.
	 */
	protected void uploadImage(String path, String filename) {
		FaceTalkUtil.showToast(this, "上传图片！");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("image", path);// 这里是本地的文件地址
		params.put("filename", filename);

		JsonObject param = FTUrl.getCommonParams();
		param.addProperty("token", Setting.getInstance().getValue("token"));
		param.addProperty("appid", Setting.getInstance().getValue("appid"));
		param.addProperty("id", Setting.getInstance().getUserId());
		Gson gson = new Gson();
		String str = gson.toJson(param);
		params.put("param", str);

		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String val) {
				HttpResponseResult hrs = new HttpResponseResult(val);
				// Code "0000" means the server stored the picture and its data is the image URL,
				// which is kept under "userimage" and then submitted as the user's "photos" field.
				if (hrs.getCode().equals("0000")) {
					String url = hrs.getDataAsString();
					Setting.getInstance().setValue("userimage", url);
					submitPersonalData("photos", url);
					InfoPrinter.printLog("上传成功" + url);
				} else {
					InfoPrinter.printLog("上传失败" + val);
				}
			}

		}, FTUrl.getUploadMemberPicture(), params, Task.KIND_UPLOAD, FaceTalkDialog.getInstance().getDialog(UserRegisterPhotoActivity.this));
		MyHandler.putTask(task);
	}
	
	/**
	 * Posts one profile field, elementName set to elementValue, together with the user id under
	 * "data". uploadImage calls it with the uploaded photo URL, and its success ends the
	 * registration flow.
	 */
	public void submitPersonalData(String elementName,String elementValue){
		JsonObject params = FTUrl.getCommonParams();
		params.addProperty("appid", Setting.getInstance().getAppId());
		params.addProperty("token", Setting.getInstance().getValue("token"));

		
		JsonObject data = new JsonObject();
		data.addProperty(elementName, elementValue);
		data.addProperty("id", Setting.getInstance().getUserId());
		params.add("data", data);

		String url = FTUrl.getUploadMemberPhotos();
		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String val) {
				HttpResponseResult hr = new HttpResponseResult(val);
				if (hr.getCode().equals("0000")) {
					InfoPrinter.printLog("修改成功" + val);
					FaceTalkUtil.showToast(UserRegisterPhotoActivity.this, "已成功注册！");
					Intent it = new Intent(UserRegisterPhotoActivity.this,ContentMainActivity.class);
					// NEW_TASK with CLEAR_TASK removes every activity in the task, so back from
					// ContentMainActivity does not return to the registration screens.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//弹出所有的
					startActivity(it);
				} else {
					InfoPrinter.printLog("code不为0000：" + val);
					FaceTalkUtil.showToast(UserRegisterPhotoActivity.this, "提交失败！");
				}
			}
		}, url, params, 7, FaceTalkDialog.getInstance().getDialog(UserRegisterPhotoActivity.this));
		MyHandler.putTask(task);
	}
}
