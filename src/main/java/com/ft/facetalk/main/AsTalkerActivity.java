/*
 * Shows the signed-in user's profile as a talker. On create it sets up the title bar and queues an
 * HTTP request carrying the app id, token and user id. A reply with code "0000" is stored in the
 * `data` field and fills in price, level, praise rate, income and up to four tags. The tag area
 * and the balance view open TagSettingActivity for a result, and any OK result reloads the
 * profile. The withdraw button passes the stored balance to WithdrawActivity and does nothing
 * until `data` is set.
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.InfoPrinter;
import com.google.gson.JsonObject;

public class AsTalkerActivity extends TitleActivity {
	private Dialog selectDialog;
	private Dialog dialog;
	private JsonObject data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_as_talker_activity);
		initTopView();
		initData();
	}

	private void initData() {
		// The common params form the top-level body, with app id and token added beside them. The
		// user id is nested under "data", and this local `data` shadows the field, so the field
		// stays null until a reply arrives.
		JsonObject jo = FTUrl.getCommonParams();
		jo.addProperty("appid", Setting.getInstance().getAppId());
		jo.addProperty("token", Setting.getInstance().getValue("token"));
		JsonObject data = new JsonObject();
		data.addProperty("id", Setting.getInstance().getUserId());
		jo.add("data", data);
		// The callback acts only on code "0000"; any other code leaves the views and the `data`
		// field as they were. The request is handed to MyHandler's queue together with a dialog
		// from FaceTalkDialog.
		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				if (result.getCode().equals("0000")) {
					initTalkerInfo(result);
				}
			}
		}, FTUrl.getFacerInfol(), jo, 7, FaceTalkDialog
				.getInstance().getDialog(this));
		MyHandler.putTask(task);
	}

	private void initTalkerInfo(HttpResponseResult result) {
		 // Click listeners are attached only after a successful load, so tagClickListener never
		 // runs while `data` is null. The balance view and the tag area both lead to tag settings.
		 findViewById(R.id.ft_as_talker_balance).setOnClickListener(tagClickListener);
		 findViewById(R.id.tag_content).setOnClickListener(tagClickListener);
		TextView price = (TextView) findViewById(R.id.ft_as_talker_tv_price);
		TextView level = (TextView) findViewById(R.id.ft_as_talker_tv_starLevel);
		TextView rate = (TextView) findViewById(R.id.ft_as_talker_tv_commentRate);
		TextView earning = (TextView) findViewById(R.id.ft_as_talker_tv_earning);
		data = result.getDataAsJsonObject();
		// Tags arrive as one comma-separated string, and a missing or empty value shows the no-tag
		// tip instead. Every child is hidden first so that a reload with fewer tags leaves no
		// stale labels.
		if(data.has("tags")&&!data.get("tags").getAsString().equals("")) {
			String[] strs = data.get("tags").getAsString().split(",");
			LinearLayout layout_tags = (LinearLayout) findViewById(R.id.layout_tags);
			for (int i = 0; i < layout_tags.getChildCount(); i++) {
				layout_tags.getChildAt(i).setVisibility(View.GONE);
			}
			findViewById(R.id.tag_content).setVisibility(View.VISIBLE);
			findViewById(R.id.ft_as_talker_noTag_tip).setVisibility(View.GONE);
			for (int i=0;i<strs.length;i++) {
				// Only four slots exist, so "a,b,c,d,e" shows a to d and drops e. The layout must
				// hold at least that many TextView children, or the cast and lookup fail.
				if(i<4) {
					TextView tv = ((TextView)layout_tags.getChildAt(i));
					tv.setVisibility(View.VISIBLE);
					tv.setText(strs[i]);
				}
			}
		} else {
			findViewById(R.id.tag_content).setVisibility(View.GONE);
			findViewById(R.id.ft_as_talker_noTag_tip).setVisibility(View.VISIBLE);
		}
		// These four keys are read without a has() check, so a successful reply must always
		// contain them.
		price.setText(data.get("maxPrice").getAsString() + "金币/分钟");
		level.setText(data.get("level").getAsString() + "级谈客");
		rate.setText(data.get("praiseRate").getAsString() + "%");
		earning.setText("×" + data.get("totalIncome").getAsString());
	}

	OnClickListener tagClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(AsTalkerActivity.this,TagSettingActivity.class);
			if(data.has("tags"))
				it.putExtra("features", data.get("tags").getAsString());
			// Request code 0 is not checked in onActivityResult, which reacts to any OK result.
			startActivityForResult(it,0);
		}
	};
	
	private void initItemView() {
		RelativeLayout price = (RelativeLayout) findViewById(R.id.ft_as_talker_price);
		RelativeLayout level = (RelativeLayout) findViewById(R.id.ft_as_talker_starLevel);
		RelativeLayout rate = (RelativeLayout) findViewById(R.id.ft_as_talker_commentRate);
		RelativeLayout earning = (RelativeLayout) findViewById(R.id.ft_as_talker_earning);

		RelativeLayout[] tvs = { price, level, rate, earning };
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setTag(i);
			tvs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectDialog != null) {
						selectDialog.show();
					} else {
						initDialog((Integer) v.getTag());
					}
				}
			});
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initDialog(int i) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.ft_info_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.ft_info_title);
		TextView info = (TextView) view.findViewById(R.id.ft_info_info);
		TextView comment = (TextView) view.findViewById(R.id.ft_info_comment);
		TextView unit = (TextView) view.findViewById(R.id.ft_info_unit);
		TextView rose = (TextView) view.findViewById(R.id.ft_info_rose);
		rose.setVisibility(View.GONE);
		// The dialog's layout is reused for all four items; only case 3 changes title and info
		// visibility, so each case sets what it needs on a freshly inflated view.
		switch (i) {
		case 0:
			InfoPrinter.printLog("-------------0-------------");
			title.setText("您目前发布话题的的最高价格为：");
			info.setText(data.get("maxPrice").getAsString());
			comment.setText("您的身价与谈客等级有关");
			unit.setVisibility(View.VISIBLE);
			break;
		case 1:
			InfoPrinter.printLog("-------------1-------------");
			title.setText("您目前的用户等级为：");
			info.setText(data.get("levelName").getAsString());
			comment.setText("您的身价与聊天累积收入有关");
			break;
		case 2:
			InfoPrinter.printLog("------------2-------------");
			title.setText("您当前的好评率为：");
			info.setText(data.get("praiseRate").getAsString() + "%");
			comment.setText("您的好评率与聊天中获得的好评数有关");
			break;
		case 3:
			InfoPrinter.printLog("-------------3-------------");
			if(data.has("totalTalkCount")){
				title.setVisibility(View.VISIBLE);
				title.setText("您累计交谈了    "+data.get("totalTalkCount").getAsString()+"   次");
			}else{
				title.setVisibility(View.GONE);
			}
			// Case 3 turns the info line from the headline value into plain grey text for total
			// talk time, and puts the income in the otherwise hidden rose view.
			info.setTextColor(Color.parseColor("#333333"));
			if(data.has("totalTalkTime")){
				info.setVisibility(View.VISIBLE);
				info.setText("您累计交谈了    "+data.get("totalTalkTime").getAsString()+"  分钟");
			}else{
				info.setVisibility(View.GONE);
			}
			info.setTextSize(14);
			comment.setText("您累计收入");
			rose.setText("×" + data.get("totalIncome").getAsString());
			rose.setVisibility(View.VISIBLE);
			break;
		}
		dialog = FaceTalkDialog.getInstance().getPingjiaDialogByView(this, view);
		TextView cancel = (TextView) view.findViewById(R.id.ft_info_dialog_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field after dismissing means each initDialog call builds a new
				// dialog rather than reusing a closed one.
				dialog.dismiss();
				dialog = null;
			}
		});		
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void initTopView() {
		((TextView) findViewById(R.id.ft_title_text_view)).setText("作为谈客");
		ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AsTalkerActivity.this.finish();
			}
		});
		
		Button bt = (Button) findViewById(R.id.ft_apply_money); 
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The balance comes with the profile, so the button waits for it.
				if (data == null) {
					return;
				}
				Intent it = new Intent(getBaseContext(), WithdrawActivity.class);
				// "balance" is read without a has() check, so it must be present in the loaded
				// profile.
				it.putExtra("rose", data.get("balance").getAsString());
				startActivity(it);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from tag settings re-runs the whole load, replacing the `data` field and
		// redrawing the tags and the four values.
		if(resultCode==RESULT_OK) {
			initData();
		}
	}
}
