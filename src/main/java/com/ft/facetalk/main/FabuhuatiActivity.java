/*
 * Screen for publishing a chat topic. The user picks paying or charging mode with the radio
 * buttons, tags from a list screen, a per-minute price from a wheel dialog, a title, content and
 * up to three photos. Each photo comes from the gallery or camera and is downscaled, saved and
 * shown as a tile before the upload button. It is then uploaded, and the returned URL is kept as
 * that tile's view tag. The mode toggle and dialogs set the shared fields price_list, price and
 * typeOfhuati, and fabuhuati validates the form and reads them together with the tile tags to post
 * the topic.
 */
package com.ft.facetalk.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpManager;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkConstants;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.ImageUtils;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.widget.SingleChoiceWheelDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/***
 * 发布话题 **/
public class FabuhuatiActivity extends TitleActivity {

	protected Button btn_guanzhu , btn_chat;
	protected ImageButton ibtn_upload;	
	protected TextView tv_topic;
	protected TextView tv_price;
	private EditText et_title ,et_content;
	private Params mParams;
	private RadioButton rbL , rbR;

	
	// 上传图片的方式选项
	private String[] items =  { "相册", "拍照" };
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to
	 * route each returned result.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int ZHUTI_REQUEST_CODE  = 3;
	/**
	 * Camera output name: showDialog asks the camera to write here when storage is present, and
	 * the CAMERA_REQUEST_CODE branch reads the file back.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	
	private Context context; 
	// 存放图片的布局
	private LinearLayout layout_images = null;
	// 聊天价格
	private int price = 1;
	// 话题收费
	public static final int SHOUFEI_HUATI = 2;
	// 话题不收费
	public static final int FUFEI_HUATI = 1;
	// 话题类型
	private int typeOfhuati = 1;
	/**
	 * Per-minute ceiling returned by the server in loadTopPrice; prices is filled with 1..topPrice
	 * from it.
	 */
	private int topPrice;
	/**
	 * Charging price labels, empty until the loadTopPrice response arrives, so the price dialog
	 * cannot open in charging mode before then.
	 */
	List<String> prices = new ArrayList<String>() ;
	List<String> photoList = new ArrayList<String>();
	//保存收费价格
	private List<String>  price_list = new ArrayList<String>();
	/**
	 * Paying price labels "1金币/分钟" through "200金币/分钟", filled once by initData.
	 */
	private List<String> temList = new ArrayList<String>();
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			int id = arg0.getId();
			if (id == R.id.tv_r) { // 发布话题
				fabuhuati();
			} else if (id == R.id.left_bt) { // 退出当前界面
				finish();
			} else if (id == R.id.ibtn_upload) { // 上传图片
				// The count includes the upload button, so with three tiles already present (count
				// 4) the picker is refused and at most three photos can be added.
				if(layout_images.getChildCount()<=3){
					showDialog();
				}else{
					Toast.makeText(getApplicationContext(), "最多只能上传3张照片", Toast.LENGTH_SHORT).show();
				}
			} else if (id == R.id.layout_topic) { // 话题选择
				Intent intent = new Intent(FabuhuatiActivity.this , LiaotianZhutiListActivity.class);
				startActivityForResult(intent, ZHUTI_REQUEST_CODE);
			} else if (id == R.id.layout_price && !price_list.isEmpty()) { // 话题价格选择, once there are prices
				//初始化付费
				initPriceDialog(price_list);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_topic_layout);
		context = this;
		FaceTalkUtil.setMarginStatusBar(findViewById(R.id.top), this, 1);
		mParams = new Params();
		// initData fills temList before initView can point price_list at it. loadTopPrice's
		// callback reads rbL, which initView assigns.
		initData();
		initView();
		loadTopPrice();
	}
	private void initData(){
		for(int i=1; i<=200 ; i++){
			temList.add(i+"金币/分钟");
		}
	}
	private void testIsApply(){
		Params params = new Params();
		params.setData("id", Setting.getInstance().getUserId());
		MyHandler.putTask(new Task(new HttpResponseInterface() {
			
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				InfoPrinter.printLog("showsss"+val);
				// "3001" means an application is pending, and "3000" opens the application
				// explanation screen; any other code does nothing.
				if (result.getCode().equals("3001")) {
					FaceTalkUtil.showToast(FabuhuatiActivity.this, "您已经申请谈客，请耐心等待审核");
				}else if (result.getCode().equals("3000")) {
					Intent it = new Intent(FabuhuatiActivity.this , ToBeTankeIllustrationActivity.class);
					startActivity(it);
				}
			}
		}, FTUrl.isApplyingTank(), params, 7, FaceTalkDialog.getInstance().getDialog(this)));
	}
	
	protected void initView() {
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        { 
          public void onCheckedChanged(RadioGroup group, int checkedId)
          {
            if (checkedId == R.id.rb_l){
              toggleShoufeiFufei("fufei");
              price_list = temList;
            }
            else{
            	// For usertype "1", choosing to charge does not switch modes: the apply check
            	// runs, and re-checking rbL fires this listener again through the rb_l branch,
            	// restoring paying mode.
            	if(Setting.getInstance().getValue("usertype").equals("1")){
            		testIsApply();
            		rbL.setChecked(true);
            	}else{
            		toggleShoufeiFufei("shoufei");
            		price_list = prices;
            	}
            }
          
          }
        });
		rbL = (RadioButton) findViewById(R.id.rb_l);
		rbR = (RadioButton) findViewById(R.id.rb_r);
		rbL.setText("我愿付费");
		rbR.setText("我要收费");
		findViewById(R.id.left_bt).setOnClickListener(onClickListener);
		
		findViewById(R.id.tv_r).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_r).setOnClickListener(onClickListener);
		tv_topic = (TextView) findViewById(R.id.tv_topic);
		// The layout's default text stays unless a saved tag string exists; fabuhuati treats that
		// default "最多选择三种" as no tag chosen.
		if(Setting.getInstance().getValue("_setting_tag")!=null && !Setting.getInstance().getValue("_setting_tag").equals("")){
			tv_topic.setText(Setting.getInstance().getValue("_setting_tag"));
		}
		ibtn_upload = (ImageButton) findViewById(R.id.ibtn_upload);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_price = (TextView) findViewById(R.id.tv_price);
		layout_images = (LinearLayout) findViewById(R.id.layout_images);

		// 设置监听器
		ibtn_upload.setOnClickListener(onClickListener);
		
		findViewById(R.id.layout_topic).setOnClickListener(onClickListener);
		findViewById(R.id.layout_price).setOnClickListener(onClickListener);

		// Each setChecked below also fires the listener above, so the toggle and list choice run
		// twice with the same result.
		if(Setting.getInstance().getValue("usertype").equals("1")){
			toggleShoufeiFufei("fufei");
			rbL.setChecked(true);
			price_list = temList;
		}else{
			// A missing "currentPage" extra defaults to 1, which opens in charging mode for users
			// whose usertype is not "1".
			if(getIntent().getIntExtra("currentPage", 1)==0){ //进入到接受话题，user页面默认 rbL我愿付费
				rbL.setChecked(true);
				toggleShoufeiFufei("fufei");
				price_list = temList;
			}else{ //进入到发布话题页面
				rbR.setChecked(true);
				toggleShoufeiFufei("shoufei");
				price_list = prices;
			}
		}
	}

	protected void loadTopicDetail() {
		String url = FTUrl.getTopicDetail();
		
		Task task = new Task(interfaceHandler, url, "", 7, null);
		MyHandler.putTask(task);
	}
	
	protected void loadTopPrice() {
		Params p = new Params();
		
		
		/*-----------网络请求参数的封装---------------*/
		
		p.setData("id", Setting.getInstance().getUserId());
		MyHandler.putTask(new Task(new HttpResponseInterface() {
			
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				// On "0000" the data field gives the ceiling, e.g. 5 yields "1金币/分钟".."5金币/分钟"; on
				// any other code the list falls back to 1..10.
				if (result.getCode().equals("0000")) {
					topPrice = result.getData().getAsInt();
					for(int i=1; i<=topPrice; i++){
						prices.add(i+"金币/分钟");
					}
				}else{
					for(int i=1; i<=10; i++){
						prices.add(i+"金币/分钟");
					}
				}
				// The list follows the kind the radio buttons now show.
				if(rbL.isChecked()){
					price_list = temList;
				}else{
					price_list = prices;
				}
			}
		}, FTUrl.getTopPrice(), p, 7, null));
	}
	HttpResponseInterface interfaceHandler = new HttpResponseInterface() {

		@Override
		public void handMsg(String val) {
		}
	};
	private void initPriceDialog( List<String> list ) {
		// The cast works because both candidate lists are created as ArrayList; the first entry is
		// the wheel's initial selection.
		SingleChoiceWheelDialog mDialog = new SingleChoiceWheelDialog( this,( ArrayList<String>)list ,
				list.get(0), "选择价格");
		mDialog.setAddresskListener(new SingleChoiceWheelDialog.OnAddressCListener() {

			@Override
			public void onClick(String string) {
				tv_price.setText(string);
				// The number before "金" becomes the price, e.g. "15金币/分钟" gives 15.
				price = Integer.parseInt(string.substring(0, string.indexOf("金")));
			}
		});
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 根据登录者和聊天目标的不同, 收费或不收费
	 */
	protected void toggleShoufeiFufei(String type) {
		TextView tv_price_key = (TextView) findViewById(R.id.tv_price_key);
		EditText et_title = (EditText) findViewById(R.id.et_title);
		TextView tv_line = (TextView) findViewById(R.id.tv_line);

		// Any argument other than "shoufei" selects paying mode. Both branches make the same views
		// visible, so only the label and typeOfhuati differ.
		if (type.equals("shoufei")) {
			tv_price_key.setText("向聊天对象收");
			et_title.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.VISIBLE);
			layout_images.setVisibility(View.VISIBLE);
			typeOfhuati  = SHOUFEI_HUATI;
		} else{
			tv_price_key.setText("付给聊天对象");
			et_title.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.VISIBLE);
			layout_images.setVisibility(View.VISIBLE);
			typeOfhuati  = FUFEI_HUATI;
		} 
	}

	/**
	 * 显示选择对话框
	 */
	private void showDialog() {
		new AlertDialog.Builder(this)
			.setTitle("上传图片")
			.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Index 0 is "相册" and opens the gallery picker; index 1 is "拍照" and opens the
					// camera.
					switch (which) {
					case 0:
						Intent intent1 = new Intent(Intent.ACTION_PICK, null);
						intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent1, IMAGE_REQUEST_CODE);
						break;
					case 1:
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 判断存储卡是否可以用，可用进行存储

						if (FaceTalkUtil.hasSdcard()) {

							// Without this extra the camera is still launched, but
							// onActivityResult refuses the result when hasSdcard is false.
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(FaceTalkConstants.imageDir,IMAGE_FILE_NAME)));
						}

						startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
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
	
	/**
	 * 发布话题
	 */
	protected void fabuhuati() {

		// Checks run in order, and the first failure shows its toast and stops the publish: no tag
		// chosen, empty content, empty title in charging mode, then content shorter than 10
		// characters.
		if(tv_topic.getText().equals("最多选择三种")){
			Toast.makeText(this, "请选择话题标签", Toast.LENGTH_SHORT).show();	
		}else if(et_content.getText().length()==0){
			Toast.makeText(this, "填写话题内容", Toast.LENGTH_SHORT).show();			
		}else if(typeOfhuati==SHOUFEI_HUATI&&et_title.getText().length()==0){
			Toast.makeText(this, "填写话题标题", Toast.LENGTH_SHORT).show();			
		}
		else if(et_content.getText().length()<10){
			Toast.makeText(this, getString(R.string.huati_neirong_taishao), Toast.LENGTH_SHORT).show();	
		}else{
			// A count of 1 means only the upload button is present, so no photos field is sent.
			if(layout_images.getChildCount()==1){
				mParams.setData("memberId", Setting.getInstance().getUserId() ,
						"type" , typeOfhuati,
						"tags", tv_topic.getText(),
						"subject" , et_title.getText().toString(),
						"content" , et_content.getText().toString(),
						"talkPrice" , price);
			}
			else{
				String photos = "";
				// Every child except the last one (the button) contributes its tag, once its upload
				// gave one, followed by a comma.
				for(int i=0;i<layout_images.getChildCount()-1;i++){
					if (layout_images.getChildAt(i).getTag() != null) {
						photos += layout_images.getChildAt(i).getTag();
						photos += ",";
					}
				}
				// Drops the trailing comma, e.g. "a,b," becomes "a,b"; when no tile had a tag,
				// Math.max keeps the cut at 0 and photos stays "".
				photos = photos.substring(0, Math.max(0, photos.length()-1));
				mParams.setData("memberId", Setting.getInstance().getUserId() ,
						"type" , typeOfhuati,
						"tags", tv_topic.getText(),
						"subject" , et_title.getText().toString(),
						"content" , et_content.getText().toString(),
						"talkPrice" , price,
						"photos",photos);	
			}
			/*-----------网络请求参数的封装---------------*/
			
			MyHandler.putTask( new Task(new HttpResponseInterface() {
				
				@Override
				public void handMsg(String val) {
					HttpResponseResult responseResult = new HttpResponseResult(val);
					// Only "0000" closes the screen; any other code leaves the form filled so the
					// user can retry.
					if(responseResult.getCode().equals("0000")){
						Toast.makeText(FabuhuatiActivity.this.getApplicationContext(), "话题发布成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(FabuhuatiActivity.this.getApplicationContext(), "话题发布失败", Toast.LENGTH_SHORT).show();
					}
				}
			}, FTUrl.fabuhuati(), mParams, 7 , FaceTalkDialog.getInstance().getDialog(this) ) );

		}

	}
	
	/**
	 * 关注
	 */
	protected void guanzhu() {
	
	}
	
	/**
	 * 发起聊天
	 */
	protected void faqiliaotian() {
		// 跳转到聊天界面
	
		Intent intent = new Intent(this , FaqiLiaotianActivity.class);
		// The chat screen is opened with an empty "userid" extra.
		intent.putExtra("userid", "");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	

	/**
	 * 压缩所选图片，显示并上传
	 * @param data
	 */
	public void save2SmallImage(Uri data){
		if (data != null) {
			String tempFileName = "facetalk.jpg";
			// The picked image is downscaled and written to the fixed name "facetalk.jpg", so each
			// pick overwrites the previous local copy. The upload gets a random name from
			// facetalk0.jpg to facetalk9998.jpg.
			Bitmap bitmap = getSmallBitmap(ImageUtils.uri2Path(data, this)); // 返回缩小后图片的Bitmap
			// 保存图片
			String path = ImageUtils.saveBitmapToStorage(tempFileName, bitmap);
			addNewImageView(path);
			uploadImage(path, "facetalk" + (new Random()).nextInt(9999) + ".jpg");
		}
	}

	/**
	 * @param filePath 源图片的路径
	 * @return 缩放后的图片
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only reads the image bounds. calculateInSampleSize uses them to choose
		// a subsampling factor for a 480 by 800 target, and the second decode loads the reduced
		// bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = ImageUtils.calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}


	/**
	 * 拍照结果处理
	 * 
	 * @param picdata
	 */
	public void setPictureToView(Intent picdata , ImageView imageView) {
		if (picdata != null) {
			// Takes the "data" bitmap extra, saves it under a millisecond-timestamp name and shows
			// the saved file through ImageLoader.
			Bundle extras = picdata.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");

				String filename = (System.currentTimeMillis()) + ".jpg";
				String filepath = ImageUtils.saveBitmapToStorage(filename, photo);
				ImageLoader.getInstance().displayImage(Uri.fromFile(new File(filepath)).toString(),
						imageView);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code; super is still called after the
		// switch in all cases.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				save2SmallImage(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (FaceTalkUtil.hasSdcard()) {
					File tempFile = new File(FaceTalkConstants.imageDir+ IMAGE_FILE_NAME);
					try {
						// The camera file is inserted into MediaStore to get a content URI, which
						// then goes through the same downscale, show and upload path as a gallery
						// pick.
						Uri u = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), tempFile.getAbsolutePath(),null,null));
						save2SmallImage(u);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {

					Toast.makeText(this, getString(R.string.cunchuka_xunzhao_cuowu), Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			case ZHUTI_REQUEST_CODE:
				if( data !=null ){
					// The tag list screen returns its choice in the "tags" extra, which replaces
					// the tag text.
					tv_topic.setText(data.getStringExtra("tags"));
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取裁剪图像的方法
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// 获取Bitmap对象
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			String filename = (System.currentTimeMillis()) + ".jpg";
			String image_path = ImageUtils.saveBitmapToStorage(filename, photo);
			addNewImageView(image_path);
			uploadImage(image_path, filename);
		}

	}
	
	
	protected void addNewImageView(final String path) {
		// Each tile is a 70dp square with an 8dp right margin, converted to pixels for this
		// screen's density.
		final int margin = FaceTalkUtil.dip2px(getApplicationContext(), 8);
		final int width  = FaceTalkUtil.dip2px(getApplicationContext(), 70);
		
		final View view = LayoutInflater.from(this).inflate(R.layout.ft_tupian, null);
		RelativeLayout.LayoutParams layoutParam =  new RelativeLayout.LayoutParams(width, width);
		// 两个子视图
		ImageView image = (ImageView) view.findViewById(R.id.image);
		ImageButton ibtn = (ImageButton) view.findViewById(R.id.ibtn_delete);
		
		ibtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removing the tile also removes its tag, so a deleted photo's URL is no longer
				// joined into photos at publish.
				layout_images.removeView(view);
			}
		});
		
		
		image.setImageURI(Uri.fromFile(new File(path)));
	    layoutParam.setMargins(0, 0, margin, 0);
		image.setLayoutParams(layoutParam);
		
		// 插入到上传按钮之前
		layout_images.addView(view , (layout_images.getChildCount() - 1 ) );
	}

	protected void uploadImage(String path /* file path */, String filename) {

		Params p = new Params();

		p.setData("id",Setting.getInstance().getUserId());
		
		Dialog mDialog = FaceTalkDialog.getInstance().getDialog(this, "uploading...");
		// 上传图片
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("image", path);
		params.put("filename", filename);
		// The map carries the local file path, the upload name and the user id as a JSON string.
		// The task runs as Task.KIND_UPLOAD with an "uploading..." dialog.
		params.put("param", p.getAsJsonObjectString());
		Task task = new Task(new HttpResponseInterface() {

			@Override
			public void handMsg(String val) {
			   HttpResponseResult result = new HttpResponseResult(val);
			   if(result.getCode().equals("0000")){
				   InfoPrinter.printLog("发布话题上传图片成功！");
				   String url  = result.getDataAsString();
			
					// The URL goes on the child just before the upload button, the tile added most
					// recently by addNewImageView. fabuhuati joins these tags into the photos
					// field.
					layout_images.getChildAt(layout_images.getChildCount() - 2).setTag(url);
			
			   }else{
			       Toast.makeText(context, getString(R.string.tupian_shangchuan_shibai), Toast.LENGTH_SHORT).show();	
				 }
			}
		}, FTUrl.getUploadMemberPicture(), params, Task.KIND_UPLOAD, mDialog);
		task.setProgressChangeListener(new HttpManager.ProgressChangeListener() {

			@Override
			public void hasFinished(int finished) {

			}
		});
		MyHandler.putTask( task );
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Each pause and resume is reported to Umeng analytics so it can track this screen's
		// sessions.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
}
