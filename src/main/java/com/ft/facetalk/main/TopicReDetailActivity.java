/*
 * Shows one topic's detail screen: onCreate sets a transparent status bar, inflates the layout,
 * wires the views and requests the topic by the "topicid" intent extra. The response lands in
 * interfaceHandler, which keeps it in the result field and, on code "0000", hands its data object
 * to bindData to fill every view. The follow button (guanzhu) and chat button (faqiliaotian) both
 * read the poster's profile from that stored result, so they depend on the load having succeeded
 * first. Follow state lives in isAttention and the like_num text, which bindData seeds and each
 * follow or unfollow response then updates.
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.widget.ObservableScrollView;
import com.ft.facetalk.widget.ScrollViewListener;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * Holds the views plus the state shared between the load callback and the click handlers: result,
 * isYourself, isAttention and photos.
 */
public class TopicReDetailActivity extends Activity {
	private TextView title_tv, nickname, age_gender, idleStatus,
			title, price, topic_type, publish_date, content, satified,topic_price_minute;
	private ImageView headIcon, image_1, image_2, image_3, like_iv,talker_iv,left_bt;
	private LinearLayout images_layout, topic_tags, like, share,layout_price;
	private TextView chat, like_num;
	private SystemBarTintManager tintManager;
	private RelativeLayout actionBar;
	private ObservableScrollView sc;
	/**
	 * Last topic-detail response; set only in interfaceHandler and read by guanzhu and
	 * faqiliaotian to get the poster's profile.
	 */
	private HttpResponseResult result;
	/**
	 * The three fixed thumbnail slots, indexed 0 to 2, that bindData fills from the photos list.
	 */
	private ImageView[] images;
	/**
	 * Request code passed with the chat Intent to startActivityForResult.
	 */
	private static final int CALL_REQUEST_CODE = 1;// 等待通话响应状态
	private Dialog imageDialog;
	/**
	 * Set true in bindData when the poster's profile id equals the logged-in user id; the like
	 * click checks it to block following yourself.
	 */
	private boolean isYourself;
	private ArrayList<ImageView> ivs;
	private int currentItem;
	/**
	 * Chooses the follow or unfollow request in guanzhu; bindData seeds it from isFavored and each
	 * successful response flips it.
	 */
	boolean isAttention = false;// 是否是关注状体
	 /**
	  * Full comma-split photo URL list; each thumbnail's click reads this field, so the dialog
	  * gets every URL, not just the three shown.
	  */
	 String[] photos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 沉浸式状态栏
		initTittleBar();
		// The window flags and tint manager are set up in initTittleBar before the layout is
		// inflated.
		setContentView(R.layout.ft_topicinfo_new_layout);
		initView();
	}

	// 设置状态栏
	private void initTittleBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// The ARGB value has alpha 00, so the status bar starts fully transparent until scrolling
		// tints it.
		tintManager.setTintColor(Color.parseColor("#00000000"));
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit, and AND with its complement clears only
			// that bit, so every other window flag is kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initView() {
		left_bt=(ImageView) this.findViewById(R.id.left_bt);
		left_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  finish();
			}
		});
		topic_price_minute = (TextView) this
				.findViewById(R.id.topic_price_minute);
		layout_price = (LinearLayout) this.findViewById(R.id.layout_price);
		actionBar = (RelativeLayout) this
				.findViewById(R.id.topicInfo_actionbar);
		// Pushes the action bar down by the status bar height, since the translucent status bar
		// lets content draw beneath it.
		FaceTalkUtil.setMarginStatusBar(actionBar, this, 0);
		title_tv = (TextView) this.findViewById(R.id.topicInfo_title);
		talker_iv = (ImageView) this.findViewById(R.id.userinfo_talker_iv);
		sc = (ObservableScrollView) this
				.findViewById(R.id.topicInfo_scrollView);
		sc.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// Compares the scroll offset with the action bar's height. With a 120 px bar, y =
				// 130 switches to the red bar, status tint, title and white back icon, while y =
				// 50 restores the transparent bar and round back icon.
				int height = actionBar.getHeight();
				// 滚动距离已经超出TittleBar高度
				if (y >= height) {
					actionBar.setBackgroundResource(R.color.ft_red);
					tintManager.setStatusBarTintResource(R.color.ft_red);
					title_tv.setVisibility(View.VISIBLE);
					left_bt.setImageResource(R.drawable.back_white);
				} else {
					title_tv.setVisibility(View.GONE);
					actionBar.setBackgroundResource(R.color.transparent);
					tintManager.setStatusBarTintResource(R.color.transparent);
					left_bt.setImageResource(R.drawable.back_round);
				}

			}
		});
		headIcon = (ImageView) this.findViewById(R.id.topic_head_icon);
		nickname = (TextView) this.findViewById(R.id.topic_nickname_tv);
		age_gender = (TextView) this.findViewById(R.id.topic_tv_age_gender_tv);
		idleStatus = (TextView) this.findViewById(R.id.topic_idleStatus_tv);
		satified = (TextView) this.findViewById(R.id.topic_satified_tv);
		topic_tags = (LinearLayout) this.findViewById(R.id.topic_tags_lLayout);
		title = (TextView) this.findViewById(R.id.topic_title);
		price = (TextView) this.findViewById(R.id.topic_price);
		topic_type = (TextView) this.findViewById(R.id.topic_type_tv);
		publish_date = (TextView) this.findViewById(R.id.topic_publish_time_tv);
		content = (TextView) this.findViewById(R.id.topic_content_tv);
		images_layout = (LinearLayout) this.findViewById(R.id.topic_images);
		image_1 = (ImageView) this.findViewById(R.id.image_1);
		image_2 = (ImageView) this.findViewById(R.id.image_2);
		image_3 = (ImageView) this.findViewById(R.id.image_3);
		like_num = (TextView) this.findViewById(R.id.topic_like_num);
		like = (LinearLayout) this.findViewById(R.id.topic_like);
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isYourself) {
					FaceTalkUtil.showToast(TopicReDetailActivity.this,
							getString(R.string.guanzhu_ziji));
				} else {
					guanzhu();
				}

			}
		});
		like_iv = (ImageView) this.findViewById(R.id.like_iv);
		share = (LinearLayout) this.findViewById(R.id.topic_share);
		chat = (TextView) this.findViewById(R.id.topic_chat_tv);
		chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				faqiliaotian();
			}
		});
		// The array lets bindData address thumbnails by photo index instead of by field name.
		images = new ImageView[3];
		images[0] = image_1;
		images[1] = image_2;
		images[2] = image_3;
		// 获取intent
		loadTopicDetail(getIntent().getLongExtra("topicid", 0));
	}

	/**
	 * 关注
	 * */
	protected void guanzhu() {
		// Builds the request from the common params plus a token and a data object holding the
		// poster's id (favoriteId) and the current user's id; the same params go to either
		// endpoint.
		JsonObject params = FTUrl.getCommonParams();
		JsonObject data = new JsonObject();
		data.addProperty(
				"favoriteId",
				result.getData().getAsJsonObject().get("profile")
						.getAsJsonObject().get("id").getAsLong());
		data.addProperty("id", Setting.getInstance().getUserId());
		params.addProperty("token", Setting.getInstance().getValue("token"));
		params.add("data", data);
		Task task;
		// The current isAttention value picks the follow or unfollow URL, and each callback
		// changes the UI only when the response code is "0000".
		if (!isAttention) {// 添加关注
			task = new Task(new HttpResponseInterface() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void handMsg(String val) {
					HttpResponseResult rt = new HttpResponseResult(val);
					if (rt.getCode().equals("0000")) {
						InfoPrinter.printLog("\u5173\u6ce8\u6210\u529f\u65f6" + val);
						FaceTalkUtil.showToast(getBaseContext(), "\u5173\u6ce8\u6210\u529f");
						isAttention = true;
						like_iv.setImageResource(R.drawable.like_choosen);
						like_num.setTextColor(getResources().getColor(R.color.ft_red));
						// Adds one to the count already shown, which bindData set from
						// favoredCount; for example 12 becomes 13 and turns red.
						like_num.setText(""
								+ (Integer.parseInt(like_num.getText()
										.toString()) + 1));
					} else {
						InfoPrinter.printLog("\u5173\u6ce8\u5931\u8d25\u65f6" + val);
						FaceTalkUtil.showToast(getBaseContext(), "\u5173\u6ce8\u5931\u8d25");
					}
				}
			}, FTUrl.getFavorMember(), params, 7,
					FaceTalkDialog.getInstance().getDialog(this));
		} else {// 取消关注
			task = new Task(new HttpResponseInterface() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void handMsg(String val) {
					HttpResponseResult rt = new HttpResponseResult(val);
					if (rt.getCode().equals("0000")) {
						FaceTalkUtil.showToast(getBaseContext(), "\u53d6\u6d88\u5173\u6ce8\u6210\u529f");
						like_iv.setImageResource(R.drawable.like);
						like_num.setTextColor(getResources().getColor(R.color.white));
						// Subtracts one from the shown count, mirroring the follow branch, and
						// resets the color to white.
						like_num.setText(""
								+ (Integer.parseInt(like_num.getText()
										.toString()) - 1));
						isAttention = false;
					} else {
						FaceTalkUtil.showToast(getBaseContext(), "\u53d6\u6d88\u5173\u6ce8\u5931\u8d25");
					}
				}
			}, FTUrl.getUnfavorMember(), params, 7,
					FaceTalkDialog.getInstance().getDialog(this));
		}
		// The task is handed to MyHandler.putTask; the views change only inside handMsg once the
		// response arrives.
		MyHandler.putTask(task);
	}

	protected void faqiliaotian() {
		// Reads the profile from the stored result, so this runs only after loadTopicDetail's
		// response has been kept in result.
		JsonObject topicData = result.getData().getAsJsonObject();
		long userid = topicData.get("profile").getAsJsonObject().get("id")
				.getAsLong();
		// Three guards run in order, each showing a toast and returning: the poster is the current
		// user; the user is not isZhubo and the topic type is 1; the idle-status text equals the
		// string bindData writes for status 0.
		if (userid == Setting.getInstance().getUserId()) {
			Toast.makeText(this, getString(R.string.liaotian_ziji),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (!Setting.getInstance().isZhubo()
				&& topicData.get("type").getAsInt() == 1) {
			Toast.makeText(this, getString(R.string.liaotian_putong_huiyuan),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (idleStatus.getText().toString().equals("\u79bb\u7ebf")) {
			Toast.makeText(this, getString(R.string.liaotian_lixian),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Passes the poster's id, nickname, photo, birthday, sex, profile type and full profile
		// JSON, plus the topic's id, type and talkPrice, to CallActivity under fixed extra keys.
		Intent intent = new Intent(this, CallActivity.class);
		intent.putExtra("userid", topicData.get("profile").getAsJsonObject()
				.get("id").getAsLong());
		intent.putExtra("where", "call");
		intent.putExtra("nickname", topicData.get("profile").getAsJsonObject()
				.get("nickname").getAsString());
		intent.putExtra("talkPrice",
				topicData.get("talkPrice").getAsInt());
		intent.putExtra("photourl",
				topicData.get("profile").getAsJsonObject().get("photo")
						.getAsString());
		intent.putExtra("age", topicData.get("profile").getAsJsonObject()
				.get("birthday").getAsString());
		intent.putExtra("gender", topicData.get("profile").getAsJsonObject()
				.get("sex").getAsString());
		intent.putExtra("topicId", topicData.get("id").getAsLong());
		intent.putExtra("type",
				topicData.get("profile").getAsJsonObject().get("type")
						.getAsInt());
		intent.putExtra("topicType",
				topicData.get("type").getAsInt());
		intent.putExtra("userinfo",
				topicData.get("profile").getAsJsonObject().toString());// 用户信息
		// Started for a result, tagged with CALL_REQUEST_CODE.
		TopicReDetailActivity.this.startActivityForResult(intent,
				CALL_REQUEST_CODE);
	}

	private void loadTopicDetail(long topicid) {
		String url = FTUrl.getTopicDetail();
		Params params = new Params();
		params.setAppid(Setting.getInstance().getAppId());
		// The data carries the topic id and the current user's id as memberId.
		params.setData("id", topicid, "memberId", Setting.getInstance()
				.getUserId());
		Task task = new Task(interfaceHandler, url, params, 7,
				FaceTalkDialog.getInstance().getDialog(this));
		MyHandler.putTask(task);
	}

	/**
	 * Keeps the response in result before checking its code, so result holds the last response
	 * even when it failed; on failure a toast is shown and no view is filled.
	 */
	HttpResponseInterface interfaceHandler = new HttpResponseInterface() {
		@Override
		public void handMsg(String val) {
			result = new HttpResponseResult(val);
			if (result.getCode().equals("0000")) {
				bindData(result.getDataAsJsonObject());
			} else {
				FaceTalkUtil.showToast(TopicReDetailActivity.this,
						getString(R.string.liaotian_jiazai_shibai));
			}
		}
	};

	/**
	 * 绑定数据
	 * */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	protected void bindData(final JsonObject object) {
		// 如果是自己发布的
		if (Setting.getInstance().getUserId() == object.get("profile")
				.getAsJsonObject().get("id").getAsLong()) {
			// Only ever sets true; it stays false when the ids differ.
			isYourself = true;
		}
		// 头像
		if (!object.get("profile").getAsJsonObject().get("photo").getAsString()
				.equals("")) {
			ImageLoader.getInstance().displayImage(
					object.get("profile").getAsJsonObject().get("photo")
							.getAsString(), headIcon);
		}
		// Opens UserInfoActivity with type 0, the poster's id and the profile JSON; the listener
		// captures this call's object.
		headIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TopicReDetailActivity.this,
						UserInfoActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("userid", object.get("profile")
						.getAsJsonObject().get("id").getAsLong()); // 用户id
				intent.putExtra("userinfo", object.get("profile")
						.getAsJsonObject().toString());// 用户信息
				startActivity(intent);
			}
		});
		// 用户昵称
		nickname.setText(object.get("profile").getAsJsonObject().get(
				"nickname").getAsString());
		// 用户性别
		String gender = object.get("profile").getAsJsonObject().get("sex")
				.getAsString();
		age_gender.setVisibility(View.VISIBLE);
		// Any sex value other than "m" or "M" gets the girl icon and background.
		if (!gender.equalsIgnoreCase("m")) {
			age_gender.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.girl, 0, 0, 0);
			age_gender.setBackgroundResource(R.drawable.shape_girl);
		} else {
			age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy,
					0, 0, 0);
			age_gender.setBackgroundResource(R.drawable.shape_boy);
		}
		// 用户年龄
		if (object.get("profile").getAsJsonObject().has("birthday")) {
			// The age comes from FaceTalkUtil.birthday2Age; without a birthday the age text is
			// left unchanged.
			age_gender.setText(""
					+ FaceTalkUtil.birthday2Age(object.get("profile")
							.getAsJsonObject().get("birthday").getAsString()));
		}
		// 发布时间:GMT时间转换成普通时间
		String gmtTime = object.get("gmtCreate").getAsString();
		String birthday = object.get("profile").getAsJsonObject().has("birthday") ? object.get("profile").getAsJsonObject().get(
				"birthday").getAsString() : "";
		String[] days = birthday.split("-");
		if (days.length > 1 && days[1].startsWith("0")) {
			days[1] = days[1].substring(1);
		}
		if (days.length > 2 && days[2].startsWith("0")) {
			days[2] = days[2].substring(1);
		}
		// The publish time comes from FaceTalkUtil.gmt2Timespan applied to gmtCreate, behind a
		// fixed prefix.
		publish_date.setText("\u53d1\u5e03\u4e8e" + FaceTalkUtil.gmt2Timespan(gmtTime));
		// 号码被评率
		if (object.get("profile").getAsJsonObject().has("praiseRate")) {
			if (object.get("profile").getAsJsonObject().get("type").getAsInt() == 2) {// 谈客
				satified.setText(object.get("profile").getAsJsonObject().get(
						"levelVal").getAsInt()
						+ "\u7ea7\u8c08\u5ba2\uff0c"
						+ "\u597d\u8bc4\u7387:"
						+ object.get("profile").getAsJsonObject()
								.get("praiseRate").getAsInt() + "%");
			} else {// 会员
				satified.setText(object.get("profile").getAsJsonObject()
						.get("level").getAsString().substring(2)
						+ "\u7ea7\u4f1a\u5458");
			}
		} else {
			satified.setVisibility(View.GONE);
		}
		// 价格
		if (object.get("profile").getAsJsonObject().get("type").getAsInt() == 2) {
			// The sign set here depends on the profile type, but the block below sets price again
			// from the topic's own type, so that block decides the final text.
			price.setText("-" + object.get("talkPrice").getAsString());
		} else {
			price.setText("+" + object.get("talkPrice").getAsString());
		}
		// 价格
		ImageView icon = (ImageView) this.findViewById(R.id.price_icon);
		// Topic type "2" gets a minus sign, blue background and gold wallet icon, and every other
		// type gets a plus sign, red background and rose icon.
		if (object.get("type").getAsString().equals("2")) {
			layout_price.setBackgroundResource(R.drawable.corner_square_shape_blue);
			price.setText("-" + object.get("talkPrice").getAsString());
			icon.setImageResource(R.drawable.wallet_gold_big);
		}  else {
			layout_price.setBackgroundResource(R.drawable.corner_square_shape_red);
			price.setText("+" + object.get("talkPrice").getAsString());
			icon.setImageResource(R.drawable.rose);
		}
		layout_price.setVisibility(View.VISIBLE);
		// 如果是谈客
		if (object.get("profile").getAsJsonObject().get("type").getAsInt() == 2) {
			talker_iv.setVisibility(View.VISIBLE);
			if (object.get("profile").getAsJsonObject().has("levelVal")) {

				FaceTalkUtil.setTalkerLevelIcon(talker_iv,
						object.get("profile").getAsJsonObject()
								.get("levelVal").getAsInt(), true);
			}
		}
		// 标题
		title.setText(object.get("subject").getAsString());
		// 标签
		String tagStr=object.get("tags").getAsString();
		// Each comma-separated tag gets a "#" prefix and two trailing spaces: "a,b" becomes "#a
		// #b  ". An empty tags string splits to one empty element and gives "#  ".
		String[] tagNames=tagStr.split(",");
		tagStr="";
		for(int i=0;i<tagNames.length;i++){
			tagStr+="#"+tagNames[i]+"  ";
		}
		topic_type.setText(tagStr);
		// 内容
		content.setText(object.get("content").getAsString());
		// 图片
		if (object.has("photos")) {
			images_layout.setVisibility(View.VISIBLE);
			// Only the first three URLs are shown, since the loop breaks once i passes 2, and
			// slots with no photo keep their layout visibility.
			photos = object.get("photos").getAsString()
					.split(",");
			for (int i = 0; i < photos.length; i++) {
				if (i > 2) {
					break;
				}
				ImageLoader.getInstance().displayImage(photos[i], images[i]);
				images[i].setVisibility(View.VISIBLE);
				// The tag stores the photo index on each thumbnail.
				images[i].setTag(i);
				images[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FaceTalkUtil.initImageDialog(v, photos,
								TopicReDetailActivity.this);
					}
				});

			}

		} else {
			images_layout.setVisibility(View.GONE);
		}
		// 特色与标签
		if ((object.get("profile").getAsJsonObject().has("features"))) {
			topic_tags.setVisibility(View.VISIBLE);
			String[] tags = object.get("profile").getAsJsonObject()
					.get("features").getAsString().split(","); // 获取用户特色
			int padding = FaceTalkUtil.dip2px(this, 2f);
			// At most four features are added. Index 1 uses tags_1, index 2 uses tags_2, and
			// indices 0 and 3 use tags_3; every chip after the first gets a left margin of twice
			// the 2 dp padding.
			for (int i = 0; i < (tags.length > 4 ? 4 : tags.length); i++) {
				TextView tv = new TextView(this);
				tv.setPadding(padding * 2, 1, padding * 2, 1);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						dip2px(this, 16f));
				if (i != 0) {
					lp.setMargins(padding * 2, 0, 0, 0);
				}
				tv.setLayoutParams(lp);
				tv.setText(tags[i]); // 设置标签内容

				if (i == 1) {
					tv.setTextAppearance(this, R.style.tags_1);
					tv.setBackgroundResource(R.drawable.shape_tags_1);
				} else if (i == 2) {
					tv.setTextAppearance(this, R.style.tags_2);
					tv.setBackgroundResource(R.drawable.shape_tags_2);
				} else {
					tv.setTextAppearance(this, R.style.tags_3);
					tv.setBackgroundResource(R.drawable.shape_tags_3);
				}
				// The chips are added to topic_tags without clearing it first.
				topic_tags.addView(tv);

			}
		}else{
			topic_tags.setVisibility(View.GONE);
		}
		// 显示用户当前状态
		if (object.get("profile").getAsJsonObject().has("idleStatus")) {
			idleStatus.setVisibility(View.VISIBLE);
			int status = object.get("profile").getAsJsonObject()
					.get("idleStatus").getAsInt();
			// The raw status is stored as the view's tag. Values 0, 1 and 2 each get their own
			// text and style, and any other value leaves the view visible with its previous text.
			idleStatus.setTag(status);
			if (status == 0) {
				idleStatus.setText("\u79bb\u7ebf");
				idleStatus.setTextColor(getResources().getColor(R.color.hui333));
				idleStatus.setBackground(getResources().getDrawable(
						R.drawable.white_shape_corner_));
			} else if (status == 1) {
				idleStatus.setText("\u5728\u7ebf");
				idleStatus.setTextColor(getResources().getColor(R.color.white));
				idleStatus.setBackground(getResources().getDrawable(
						R.drawable.green_shape_corner));
			} else if (status == 2) {
				idleStatus.setText("\u5fd9\u788c");
				idleStatus.setTextColor(getResources().getColor(R.color.white));
				idleStatus.setBackground(getResources().getDrawable(
						R.drawable.green_shape_corner));
			}
		}
		// 关注数
		if (object.get("profile").getAsJsonObject().has("favoredCount")) {
			like_num.setText(object.get("profile").getAsJsonObject()
					.get("favoredCount").getAsInt() + "");
		}
		// 是否已经关注
		if (object.get("isFavored").getAsInt() != 0) {
			isAttention = true;
			like_num.setTextColor(getResources().getColor(R.color.ft_red));
			like_iv.setImageResource(R.drawable.like_choosen);
		} else {
			isAttention = false;
			like_num.setTextColor(getResources().getColor(R.color.white));
			like_iv.setImageResource(R.drawable.like);
		}
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 */
	public static int dip2px(Context context, float dpValue) {
		// Multiplies by the screen density and adds 0.5 before the int cast truncates, which
		// rounds positive values to the nearest pixel: 2 dp at density 1.5 is 3.0 + 0.5 = 3.5,
		// giving 3, and 16 dp at density 2.0 is 32.5, giving 32.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
