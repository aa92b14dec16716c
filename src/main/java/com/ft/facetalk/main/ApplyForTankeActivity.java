/*
 * Collects an applicant's name, ID number and a cropped photo of the applicant holding the ID,
 * uploads the photo, then submits the application. Tapping the photo opens a gallery-or-camera
 * chooser, and either result goes to startPhotoZoom for a 300x300 square crop. The crop's bitmap
 * is shown, saved under a time-based name and uploaded, and the upload callback stores the
 * returned URL in photoUrl. The next button checks the fields in order and refuses to submit while
 * photoUrl is null, so submit can only follow a successful upload. Both server calls are queued
 * through MyHandler.putTask with a progress dialog.
 */
package com.ft.facetalk.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class ApplyForTankeActivity extends TitleActivity
{
	/**
	 * Request codes that onActivityResult uses to tell the gallery pick, the camera capture and
	 * the crop apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Camera output file under FaceTalkConstants.imageDir, written by the capture intent and read
	 * back after it returns.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * Stays null until an upload callback reports code "0000"; the next button blocks submission
	 * while it is null.
	 */
	private String photoUrl = null;
	/**
	 * The order matters, because the chooser's which index maps 0 to the gallery and 1 to the
	 * camera.
	 */
	private String[] items = new String[] { "相册", "拍照" };
	
	private EditText applyName;
	private EditText id;
	private ImageView toUpdateIdPho;
	private TextView tip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_for_tanke_new);
		initTopView();
		initView();
	}

	private void initView()
	{
		applyName = (EditText)findViewById(R.id.apply_name);
		id = (EditText)findViewById(R.id.apply_id);
		
		TextView eg = (TextView)findViewById(R.id.chakanshili);
		// setFlags replaces all of the paint's flags with the underline flag, which makes the text
		// read as a link to the example photo.
		eg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		eg.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(ApplyForTankeActivity.this, FullScreenImageActivity.class);
				startActivity(it);
				overridePendingTransition(R.anim.ft_zoomin, R.anim.ft_zoomout);
			}
		});
		toUpdateIdPho = (ImageView)findViewById(R.id.apply_photo);
		tip = (TextView)findViewById(R.id.apply_tip);
		toUpdateIdPho.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				showDialog();
			}
		});
	}
	
	private void showDialog()
	{
		new AlertDialog.Builder(this).setTitle("设置头像").setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The which value is the index into items, so 0 is the album and 1 is the camera.
				switch (which)
				{
					case 0:
						Intent intent1 = new Intent(Intent.ACTION_PICK, null);
						intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent1, IMAGE_REQUEST_CODE);
						break;
					case 1:
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 判断存储卡是否可以用，可用进行存储
						if (FaceTalkUtil.hasSdcard())
						{
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FaceTalkConstants.imageDir, IMAGE_FILE_NAME)));
						}
						startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_CANCELED is skipped, so every other result code, not just RESULT_OK, is
		// handled.
		if (resultCode != RESULT_CANCELED)
		{
			switch (requestCode)
			{
				case IMAGE_REQUEST_CODE:
					// The gallery returns the chosen image's URI, which is passed straight on to
					// cropping.
					startPhotoZoom(data.getData());
					break;
				case CAMERA_REQUEST_CODE:
					if (FaceTalkUtil.hasSdcard())
					{
						File tempFile = new File(FaceTalkConstants.imageDir + IMAGE_FILE_NAME);
						try
						{
							// insertImage copies the captured file into the media store and
							// returns its content URI string, which the crop intent then opens. A
							// missing file is only printed, and no crop starts.
							Uri u = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), tempFile.getAbsolutePath(), null, null));
							startPhotoZoom(u);
						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
					} else
					{
						Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
					}
					break;
				case RESULT_REQUEST_CODE:
					// The crop result carries its bitmap in extras because the crop intent asked
					// for return-data.
					if (data != null)
					{
						InfoPrinter.printLog("data不为空这一步");
						getImageToView(data);
					}
					break;
					
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows the cropped bitmap, squares the preview, hides the hint and starts the upload. Nothing
	 * happens when the result has no extras.
	 */
	private void getImageToView(Intent data)
	{
		Bundle extras = data.getExtras();
		if (extras != null)
		{
			Bitmap photo = extras.getParcelable("data");
			FaceTalkUtil.showToast(this, "保存图片！");
			Drawable drawable = new BitmapDrawable(photo);
			toUpdateIdPho.setImageDrawable(drawable);
			// The current view width is used for both sides, so a 200px-wide preview becomes
			// 200x200. The new params replace those from the layout.
			int width = toUpdateIdPho.getWidth();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
			toUpdateIdPho.setLayoutParams(params);
			tip.setVisibility(View.GONE);
			//上传
			String filename = System.currentTimeMillis() + ".jpg";
			String image_path = ImageUtils.saveBitmapToStorage(filename, photo);
			uploadImage(image_path, filename);
		}
	}
	
	/**
	 * 图片裁剪
	 * 
	 * @param data
	 */
	public void startPhotoZoom(Uri data)
	{
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		// A null URI is only logged. No crop starts and the photo stays as it was.
		if(data == null)
		{
			InfoPrinter.printLog("---------图片URI为空");
		}else
		{
			InfoPrinter.printLog("到了裁剪这一步" + data);
			intent.setDataAndType(data, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			// return-data makes the crop hand the 300x300 bitmap back in the "data" extra, which
			// getImageToView reads.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		}
	}
	
	private void initTopView()
	{
		((TextView)findViewById(R.id.ft_title_text_view)).setText("申请谈客");
		ImageView leftBtn = (ImageView)findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		// The next button is wired here, so it is active once initTopView has run in onCreate.
		initOtherView();
	}
	
	void initOtherView(){
		
		Button next = (Button)findViewById(R.id.next_btn);
		next.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Checks run in order and the first failure shows its toast. An ID of 17
				// characters gets the "correct ID number" message, while 18 or more passes this
				// check.
				if(applyName.getText().length() == 0){
					FaceTalkUtil.showToast(ApplyForTankeActivity.this, "请输入名字");
				}else if(id.getText().length() == 0){
					FaceTalkUtil.showToast(ApplyForTankeActivity.this, "请输入身份证号");
				}else if(id.getText().length() < 18)
				{
					FaceTalkUtil.showToast(ApplyForTankeActivity.this, "请输入正确身份证号");
				}else if(photoUrl == null){
					FaceTalkUtil.showToast(ApplyForTankeActivity.this, "请上传手持身份证照片");
				}else
				{
					submit();
				}
			}
		});
	}
	public void submit(){
		// Common params carry the token and appid, and the nested data object holds the user id,
		// the trimmed name and ID number, and the uploaded photo URL.
		JsonObject params = FTUrl.getCommonParams();
		params.addProperty("token", Setting.getInstance().getValue("token"));
		params.addProperty("appid", Setting.getInstance().getAppId());
		JsonObject data = new JsonObject();
		data.addProperty("id", Setting.getInstance().getUserId());
		data.addProperty("name", applyName.getText().toString().trim());
		data.addProperty("idNumber", id.getText().toString().trim());
		data.addProperty("verifyPhoto", photoUrl);
		params.add("data", data);
		Task task = new Task(new HttpResponseInterface()
		{

			@Override
			public void handMsg(String val)
			{
				HttpResponseResult responseResult = new HttpResponseResult(val);
				// Code "0000" opens the success screen and finishes this activity. Any other code
				// leaves the form as it is with a toast.
				if(responseResult.getCode().equals("0000"))
				{
					Intent it = new Intent(ApplyForTankeActivity.this, SubmitSuccessActivity.class);
					startActivity(it);
					finish();
				}else
				{
					FaceTalkUtil.showToast(ApplyForTankeActivity.this, "提交失败");
				}
				
			}
		}, FTUrl.addFacerIdentity(), params, 7, FaceTalkDialog.getInstance().getDialog(ApplyForTankeActivity.this));
		MyHandler.putTask(task);
	}
	
	/**
	 * Builds a map with the local file path, the file name and the common params serialized to
	 * JSON under "param", and sends it as an upload task.
	 */
	protected void uploadImage(String path, String filename)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("image", path);
		params.put("filename", filename);
		JsonObject param = FTUrl.getCommonParams();
		param.addProperty("token", Setting.getInstance().getValue("token"));
		param.addProperty("appid", Setting.getInstance().getValue("appid"));
		param.addProperty("id", Setting.getInstance().getUserId());
		String json = new Gson().toJson(param);
		params.put("param", json);
		MyHandler.putTask(new Task(new HttpResponseInterface()
		{
			@Override
			public void handMsg(String val)
			{
				HttpResponseResult result = new HttpResponseResult(val);
				if (result.getCode().equals("0000"))
				{
					// The response data string is taken as the photo URL. It is saved as the
					// "userimage" setting and becomes photoUrl, which allows submission.
					String url = result.getDataAsString();
					Setting.getInstance().setValue("userimage", url);
					InfoPrinter.printLog("上传成功" + url);
					photoUrl = url;
				} else
				{
					FaceTalkUtil.showToast(ApplyForTankeActivity.this, "上传出错了");
				}
			}
		}, FTUrl.getUploadMemberPhoto(), params, Task.KIND_UPLOAD, FaceTalkDialog.getInstance().getDialog(ApplyForTankeActivity.this)));
	}
}
