/*
 * Shows another user's profile page. It fills the header from the profile JSON passed in the
 * "userinfo" extra, then fetches the detail record from the server and binds tags, level, online
 * state, a photo pager and a topic list into the layout. Scrolling switches the title bar and
 * status bar between transparent and red. The activity registers with MessageDump in onCreate and
 * unregisters in onDestroy. Its talk button opens CallActivity unless the profile belongs to the
 * logged-in user.
 */
package com.ft.facetalk.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.FacetalkApp;
import com.ft.facetalk.Setting;
import com.ft.facetalk.control.QavsdkControl;
import com.ft.facetalk.control.StartContextReceiver;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.util.JsonParseUtils;
import com.ft.facetalk.util.MessageDump;
import com.ft.facetalk.widget.InsideViewPager;
import com.ft.facetalk.widget.ObservableScrollView;
import com.ft.facetalk.widget.ScrollViewListener;
import com.ft.facetalk.widget.UserHuatiAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IMsgCallback so that MessageDump can deliver AppMessage objects to onMsg once the
 * activity is registered.
 */
public class UserInfoActivity extends Activity implements IMsgCallback{
	private Context context;
	private long userid;
	/**
	 * Key returned by RegistryCallback. It is needed to unregister in onDestroy and is set to null
	 * afterwards.
	 */
	private String mCallbackKey;
	private ImageButton ibtn_right;
	private RelativeLayout head_layout,actionBar;
	private TextView tv_age_gender_region,tv_tip,ftTitleText,tv_age_gender,tv_haoping,tv_xingji,tv_online,tv_qianming,tv_move;
	private RelativeLayout infoLayout;
	private TextView tv_tezheng,tv_xingqu,tv_guanzhushu;
	/**
	 * Parsed from the "userinfo" extra. Click handlers and dataBind read nickname, id, birthday,
	 * sex and photo from it rather than from the server response.
	 */
	private JsonObject json_profile;
	private ImageView image,imageBig;
	private ImageView leftBtn;
	protected LinearLayout layout_huati,layout_images;
	private Button ftLiaoBtn; 
	private SystemBarTintManager tintManager;
	private ObservableScrollView sc; 
	private ImageView left_bt,talker_iv;
	private InsideViewPager mViewPager;
	protected LinearLayout layout_tezhengs;
	
	/**
	 * Taken from the "type" extra, defaulting to 0, and forwarded unchanged to CallActivity.
	 */
	private int type=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// On API 19 and above the status bar becomes translucent. Its tint starts with alpha zero,
		// so the header photo shows through until the scroll listener recolours it.
		initTitleBar();
		setContentView(R.layout.ft_user_info_activity);
		
		type=this.getIntent().getIntExtra("type", 0);
		userid=this.getIntent().getLongExtra("userid", 0);
		JsonParseUtils utils=new JsonParseUtils(this.getIntent().getStringExtra("userinfo"));
		this.json_profile = utils.getJsonObject();
		// initView reads json_profile, so the profile must be parsed before this call. initView
		// ends by starting loadUserInfo.
		this.initView();

		this.mCallbackKey = MessageDump.getInstance().RegistryCallback(this);
	}
	private void initTitleBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
	}
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	private void initView() {
		left_bt=(ImageView)findViewById(R.id.left_bt);
		left_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBar=(RelativeLayout)findViewById(R.id.topicInfo_actionbar);
		FaceTalkUtil.setMarginStatusBar(actionBar, this, 0);	
		talker_iv=(ImageView)findViewById(R.id.userinfo_talker_iv);
		TextView title_tv=(TextView)findViewById(R.id.topicInfo_title);
		sc=(ObservableScrollView)findViewById(R.id.namecard_root_view);
		sc.setScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// The bar turns red once the scroll offset passes the pager height minus the
				// status bar and action bar heights. For example, 1080 - 72 - 144 = 864 pixels.
				int alphaHeight=mViewPager.getHeight()-FaceTalkUtil.getStatusBarHeight(context)-actionBar.getHeight();
				if(y>=alphaHeight){//监听滚动距离设置标题栏背景
					actionBar.setBackgroundResource(R.color.ft_red);
					tintManager.setStatusBarTintResource(R.color.ft_red);
					title_tv.setVisibility(View.VISIBLE);
					left_bt.setImageResource(R.drawable.back_white);
				}else{
					title_tv.setVisibility(View.GONE);
					actionBar.setBackgroundResource(R.color.transparent);
					tintManager.setStatusBarTintResource(R.color.transparent);
					left_bt.setImageResource(R.drawable.back_round);
				}
			}
		});
		ibtn_right=(ImageButton)findViewById(R.id.ibtn_right);
		head_layout=(RelativeLayout)findViewById(R.id.head_layout);
		head_layout.setBackgroundResource(R.color.transparent);
		tv_tip=(TextView)findViewById(R.id.image_tip);
		mViewPager=(InsideViewPager)findViewById(R.id.viewpager);
		// The adapter starts with an empty mvViews. Pages appear only after addPhotoList fills the
		// list and calls notifyDataSetChanged.
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(onPageChangeListener);

		layout_tezhengs=(LinearLayout)findViewById(R.id.layout_tezhengs);
		
		tv_haoping=(TextView)findViewById(R.id.tv_price_chat);
		tv_xingji=(TextView)findViewById(R.id.tv_like);
		tv_guanzhushu=(TextView)findViewById(R.id.tv_zan);
		
		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		// Gson's get returns null for an absent member, so json_profile must carry "nickname"
		// here, and the handlers below also need "id", "birthday" and "sex".
		ftTitleText.setText(json_profile.get("nickname").getAsString());
		leftBtn = (ImageView) findViewById(R.id.left_bt);
		image = (ImageView) findViewById(R.id.image_icon);
		imageBig=(ImageView)findViewById(R.id.image);
		layout_huati=(LinearLayout)findViewById(R.id.layout_huati);
		
		ftLiaoBtn = (Button) findViewById(R.id.ft_liao_btn);
		tv_online=(TextView)findViewById(R.id.tv_online);
		tv_qianming=(TextView)findViewById(R.id.tv_qianmings);
		ftLiaoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Compares the profile id with the logged-in user id. Otherwise it passes the
				// individual profile fields and the whole JSON string on to CallActivity.
				if (json_profile.get("id").getAsLong() == Setting.getInstance().getUserId()) {
					FaceTalkUtil.showToast(UserInfoActivity.this, "自己不能找自己聊天");
				} else {
					Intent intent = new Intent(UserInfoActivity.this, CallActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("where", "userinfo");
					intent.putExtra("userid",json_profile.get("id").getAsLong());
					intent.putExtra("ispeiliao", false);
					intent.putExtra("age", json_profile.get("birthday").getAsString());
					intent.putExtra("gender",json_profile.get("sex").getAsString());
					intent.putExtra("nickname", json_profile.get("nickname").getAsString());
					intent.putExtra("photourl", json_profile.get("photo").getAsString());
					intent.putExtra("userinfo", json_profile.toString());
					startActivity(intent);
				}
			}
		});
		
		tv_tezheng = (TextView) findViewById(R.id.tv_citys);
		tv_age_gender_region = (TextView) findViewById(R.id.tv_lang);
		tv_xingqu = (TextView) findViewById(R.id.tv_city);
		tv_age_gender = (TextView) findViewById(R.id.city_text_view);
		layout_images=(LinearLayout)findViewById(R.id.layout_images);
		
		// Age is computed from the birthday string, and the empty-string concatenation turns the
		// int into text.
		tv_age_gender.setText(FaceTalkUtil.birthday2Age(this.json_profile.get("birthday").getAsString())+"");
		tv_age_gender.setVisibility(View.VISIBLE);
		
		// Only "m", in any case, picks the male icon and background. Every other value, including
		// an empty string, falls through to the female one.
		if (this.json_profile.get("sex").getAsString().equalsIgnoreCase("m")) {
			tv_age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_gentleman, 0, 0, 0);
			tv_age_gender.setBackgroundResource(R.drawable.shape_boy);
		} else {
			tv_age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_lady, 0, 0, 0);
			tv_age_gender.setBackgroundResource(R.drawable.shape_girl);
		}
		
		FacetalkApp application = (FacetalkApp) getApplication();
		// The photo is loaded only when the key exists and is non-empty. The small icon uses the
		// app's normal image options with a default image; the large image uses the loader's
		// defaults.
		if (this.json_profile.has("photo") && !this.json_profile.get("photo").getAsString().isEmpty()) {
			ImageLoader.getInstance().displayImage(this.json_profile.get("photo").getAsString(), image, application.getNormalImageOptions(360, R.drawable.defaultimage));
			ImageLoader.getInstance().displayImage(this.json_profile.get("photo").getAsString(), imageBig);
		}
		loadUserInfo();
		}
	

	/**
	 * Created and registered only by startQAvContext. It listens for the context start and close
	 * actions.
	 */
	StartContextReceiver mBroadcastReceiver = null;

	/**
	 * Registers the receiver for the two context actions before asking QavsdkControl to start a
	 * context with the current user id and signature, so the completion broadcast can be received.
	 * The listener body is empty.
	 */
	private void startQAvContext() {
		mBroadcastReceiver = new StartContextReceiver(new StartContextReceiver.QAVConnectionListener() {

			@Override
			public void notifyConnection(int status, String errormsg) {

			}
		});

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_START_CONTEXT_COMPLETE");
		intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_CLOSE_CONTEXT_COMPLETE");
		registerReceiver(mBroadcastReceiver, intentFilter);

		FacetalkApp facetalkApp = (FacetalkApp) getApplication();
		QavsdkControl mQavsdkControl = facetalkApp.getQavsdkControl();
		mQavsdkControl.startContext(String.valueOf(Setting.getInstance().getUserId()), Setting.getInstance().getUserSig());
	}

	
	/**
	 * Page views shared by mPagerAdapter and onPageChangeListener. The list index equals the pager
	 * position.
	 */
	ArrayList<View> mvViews=new ArrayList<View>();
	/**
	 * Posts a Task carrying the viewed user's id to the detail URL. The callback binds data only
	 * when the response code is "0000"; any other code leaves just the header filled from
	 * json_profile.
	 */
	protected void loadUserInfo() {
		Params params = new Params();
		params.setData("id", this.userid);
		MyHandler.putTask(new Task(new HttpResponseInterface() {

			@Override
			public void handMsg(String val) {
				HttpResponseResult response = new HttpResponseResult(val);
				if(response.getCode().equals("0000")) {
					dataBind(response.getDataAsJsonObject());
				}
			}
			
		}, FTUrl.getTankeDetail(), params, 7, FaceTalkDialog.getInstance().getDialog(this)));
	}
	protected void dataBind(JsonObject json) {//1:用户，2：谈客
		if(json.has("features")){
			// Features are comma-separated and at most four are shown. Each tag gets 4dp
			// horizontal and 2dp vertical padding, and every tag after the first gets a 2dp left
			// margin.
			String[] array=json.get("features").getAsString().split(",");
			int padding=FaceTalkUtil.dip2px(context, 2);
			layout_tezhengs.removeAllViews();
			for(int ii=0; ii<(array.length>4?4:array.length); ii++){
				TextView tv=new TextView(context);
				tv.setPadding(padding*2, padding, padding*2, padding);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(ii!=0)
					lp.setMargins(padding, 0, 0, 0);
				tv.setLayoutParams(lp);
				tv.setText(array[ii]);
				// Styles and backgrounds cycle by index mod 3: tag 0 uses tags_1, tag 1 uses
				// tags_2, tag 2 uses tags_3, and tag 3 uses tags_1 again.
				tv.setTextAppearance(context, styles[ii%3]);
				tv.setBackgroundResource(bgs[ii%3]);
				layout_tezhengs.addView(tv);
			}
		}
		if(json.has("facerLevel")){
			tv_xingji.setText(json.get("facerLevel").getAsString());
		}
		// When both keys are present, "level" wins because it is written after "facerLevel".
		if(json.has("level")){
			tv_xingji.setText(json.get("level").getAsString());
		}
		// "type" must be present in every response, because getAsInt is called without a has
		// check. A value of 2 reveals the talker badge, which is drawn from levelVal when
		// available.
		if(json.get("type").getAsInt()==2){
			talker_iv.setVisibility(View.VISIBLE);
			if(json.has("levelVal")){
				FaceTalkUtil.setTalkerLevelIcon(talker_iv, json.get("levelVal").getAsInt(), true);
			}

		}

		String genderString="帅哥";
		if(json_profile.get("sex").getAsString().equalsIgnoreCase("m"))
			genderString="帅哥";
		else
			genderString="美女";
		// Hyphens are stripped from the region, so "A-B" becomes "AB". The sentence combines that
		// region, the zodiac sign from the profile birthday and the gender word.
		tv_qianming.setText("我是来自"+json.get("region").getAsString().replace("-", "")+"的"
		+FaceTalkUtil.birthDay2Xingzuo(json_profile.get("birthday").getAsString())+"的"+genderString+"。");
		
		// For type 2 with levelVal 3 and praiseRate 98, the text reads "3级谈客，好评率:98%". Otherwise
		// the first two characters of "level" are dropped before "级会员" is appended.
		if(json.has("praiseRate")){
			if(json.get("type").getAsInt()==2)
				tv_guanzhushu.setText((json.has("levelVal") ? json.get("levelVal").getAsInt()+"级谈客，" : "")+"好评率:"+json.get("praiseRate").getAsInt()+"%");
			else{
				tv_guanzhushu.setText(json.get("level").getAsString().substring(2)+"级会员");
			}
		}else{
			tv_guanzhushu.setVisibility(View.GONE);
		}
		// Status 0 shows offline in grey on a white shape. Statuses 1 and 2 both use white text on
		// the green shape and differ only in the label. Any other value leaves the view visible
		// with its layout text.
		if(json.has("idleStatus")){
			tv_online.setVisibility(View.VISIBLE);
			int onlineState=json.get("idleStatus").getAsInt();
			if(onlineState==0){
				tv_online.setText("离线");
				tv_online.setTextColor(this.getResources().getColor(R.color.hui333));
				tv_online.setBackground(this.getResources().getDrawable(R.drawable.white_shape_corner_));
			}else if(onlineState==1){
				tv_online.setText("在线");
				tv_online.setTextColor(this.getResources().getColor(R.color.white));
				tv_online.setBackground(this.getResources().getDrawable(R.drawable.green_shape_corner));
			}else if(onlineState==2){
				tv_online.setText("忙碌");
				tv_online.setTextColor(this.getResources().getColor(R.color.white));
				tv_online.setBackground(this.getResources().getDrawable(R.drawable.green_shape_corner));
			}
		}
		addPhotoList(json);
		huatiDataBind(json);
	}
	protected void addPhotoList(JsonObject json) {
		if(json.has("photoList") && json.get("photoList").getAsJsonArray().size()>0){
			int screenWidth=this.getResources().getDisplayMetrics().widthPixels;
			// The header becomes screen width by screen width minus the status bar. For example, a
			// 1080-pixel screen with a 72-pixel bar gives 1080 by 1008.
			RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(screenWidth, screenWidth-FaceTalkUtil.getStatusBarHeight(this));
			head_layout.setLayoutParams(param);
			
			JsonArray array=json.get("photoList").getAsJsonArray();
			List<String> urllist = new ArrayList<String>();
			
			// drop the 5th path segment to get the full-size image URL
			for(int ii=0; ii<array.size(); ii++)
			{
				String spvolume=array.get(ii).getAsString();
				String [] strval = spvolume.split("/");
				String finalvolume = ("");
				// Segments 0 to 3 each get a trailing slash, segment 4 is skipped and segment 5 is
				// appended without a slash. For example, "a/b/c/d/e/f.jpg" becomes
				// "a/b/c/d/f.jpg".
				for(int x = 0; x<strval.length; x++)
				{
					if( x == 4 || x == 5)
					{
						if (x==5)
						{
							finalvolume +=  strval[x];
						}
						
					}
					else
					{
						finalvolume += strval[x] + "/";
						
					}
					// Logs the partial string after every segment, not just the final URL.
					InfoPrinter.printLog(finalvolume);
					
				}
				
				urllist.add(finalvolume);
				
			}
		
			// Each URL becomes a FIT_XY ImageView appended to mvViews. The page counter is then
			// reset to "1/N" and the pager is notified.
			for(int ii=0; ii<urllist.size(); ii++){
				ImageView image=new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(urllist.get(ii), image);
				mvViews.add(image);
			}
			tv_tip.setText("1/"+mPagerAdapter.getCount());
			mPagerAdapter.notifyDataSetChanged();
		}		
	}


	protected void huatiDataBind(JsonObject json) {
		if(json.has("topicList")){
			JsonArray array=json.get("topicList").getAsJsonArray();
			// An empty topicList reveals the no-topic placeholder. An absent key leaves the
			// section untouched.
			if(array.size()<=0){
				findViewById(R.id.userinfo_no_topic).setVisibility(View.VISIBLE);
			}
			layout_huati.removeAllViews();
			List<JsonObject> list_huati=new ArrayList<JsonObject>();
			//把话题变为集合，以便于Adapter初始化
			for(int ii=0; ii<array.size(); ii++){
				list_huati.add(array.get(ii).getAsJsonObject());
			}
			// Rows are produced by calling the adapter's getView directly and adding them to a
			// LinearLayout, so every topic is inflated at once with no recycling.
			UserHuatiAdapter mTopicAdapter=new UserHuatiAdapter(this, list_huati, json);
			for(int ii=0; ii<list_huati.size(); ii++){
				View v=mTopicAdapter.getView(ii, null, null);
				// Each row carries its topic JSON as its tag, so the click handler reads the topic
				// from the clicked view instead of capturing a loop variable.
				v.setTag(list_huati.get(ii));
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
				v.setLayoutParams(params);
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(UserInfoActivity.this.context, TopicReDetailActivity.class);
						JsonObject ob=(JsonObject)view.getTag();
						// Each topic needs "id", "tags" and "type". The type is sent as a String,
						// while age, gender and nickname come from json_profile.
						intent.putExtra("topicid", ob.get("id").getAsLong());			
						intent.putExtra("age", json_profile.get("birthday").getAsString());
						intent.putExtra("gender", json_profile.getAsJsonObject().get("sex").getAsString());
						intent.putExtra("nickname", json_profile.get("nickname").getAsString());
						intent.putExtra("tags", ob.get("tags").getAsString());
						intent.putExtra("type", ob.get("type").getAsInt()+"");
						context.startActivity(intent);
					}
				});
				layout_huati.addView(v);
			}
		}
	}
	@Override
	public void onMsg(AppMessage paramAppMessage) {
		paramAppMessage.getMessageType();
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in onCreate, so MessageDump no longer calls back into the
		// destroyed activity.
		MessageDump.getInstance().UnRegistryCallback(this.mCallbackKey);
		this.mCallbackKey = null;
	}
	
	
    protected void onPause() {
        super.onPause();
        // Umeng analytics expects onPause and onResume in matching pairs to measure time spent on
        // this page.
        MobclickAgent.onPause(UserInfoActivity.this);
    }
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(UserInfoActivity.this);
    }
	
	

	//图片滑动
	ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// Position 2 of 5 pages shows "3/5".
			tv_tip.setText((arg0+1)+"/"+mPagerAdapter.getCount());
			// The last page hides the right arrow. Page 0 shows it and leaves the left one as it was.
			if(arg0==mvViews.size()-1){
				ibtn_right.setVisibility(View.GONE);
			}else{
				if(arg0!=0){
					left_bt.setVisibility(View.VISIBLE);
				}
				ibtn_right.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	/**
	 * instantiateItem returns the view itself, so isViewFromObject can compare by identity.
	 * destroyItem removes the view stored at the same position.
	 */
	PagerAdapter mPagerAdapter=new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public int getCount() {
			return mvViews.size();
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mvViews.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mvViews.get(position));
			return mvViews.get(position);
		}
	};
	/**
	 * Parallel arrays indexed by tag position mod 3 in dataBind.
	 */
	int [] styles=new int[]{R.style.tags_1,R.style.tags_2,R.style.tags_3};
	int [] bgs=new int[]{R.drawable.shape_tags_1,R.drawable.shape_tags_2,R.drawable.shape_tags_3};

	/**
	 * Looks up the platform's "status_bar_height" dimension. getIdentifier returns 0 when it is
	 * not found, so the method then returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
