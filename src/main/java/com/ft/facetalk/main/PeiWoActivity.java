/*
 * Shows a pull-to-refresh list of entries loaded twenty per page from FTUrl.getPeiWoList() with
 * type 2, filtered by a row of tag labels, and also starts the QAV context for the stored user.
 * Requests go through LoadPeiWoList and replies through interfaceHandler, which extends mList or
 * replaces it when page is 1. A broadcast receiver reports the context start into tv_tips, the
 * same view that shows the tag tip, and tapping it retries the start. onNewIntent restarts the
 * context when the stored user id has changed, and onDestroy unregisters the receiver and stops
 * and releases the control.
 */
package com.ft.facetalk.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.ft.facetalk.socket.ParentActivity;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.JsonParseUtils;
import com.ft.facetalk.widget.PeiWoAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PeiWoActivity extends ParentActivity{
	protected PeiWoAdapter mTopicAdapter; 

	/**
	 * Entries shown in the list, in reply order; only interfaceHandler fills it.
	 */
	protected List<JsonObject> mList = new ArrayList<JsonObject>();
	protected PullToRefreshListView listView;
	protected String topicLoadUrl = "";
	/**
	 * Page of the request last sent; 1 makes the reply replace mList.
	 */
	protected int page = 1;
	/**
	 * Tag name sent with pull requests; "全部" means no tags parameter.
	 */
	protected String currenttag = "全部";
	protected TextView tv_tips;
	
	protected LinearLayout mLayout_tags;
	/**
	 * Index of the highlighted tag label, -1 for "全部"; static, so it outlives one instance.
	 */
	protected static int Selected_Tag_Index = -1;
	protected JsonArray array_tags;

	/**
	 * Receiver from the latest startQAvContext, kept so it can be unregistered before a new one or
	 * in onDestroy.
	 */
	StartContextReceiver mBroadcastReceiver;
	protected QavsdkControl mQavsdkControl;
	/**
	 * Holds what startContext returned on the latest attempt.
	 */
	protected int mLoginErrorCode = 0;
	
	/**
	 * User id the context was last started for; onNewIntent compares the stored id against it.
	 */
	protected long userId = 0;
	
	/**
	 * Progress dialog opened by a retry tap, closed when the next connection result arrives.
	 */
	Dialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		userId = Setting.getInstance().getUserId();
		
		// Taken from the application object; onDestroy stops it and drops this reference.
		mQavsdkControl = ((FacetalkApp)getApplication()).getQavsdkControl();
		
		setContentView(R.layout.ft_topic_list);
		
		topicLoadUrl = FTUrl.getPeiWoList();
		
		initView();
		
	}

	@Override
	protected void doAction(String value) {
	}  
	
	protected void initView(){
		mTopicAdapter = new PeiWoAdapter(this, mList);
		listView = (PullToRefreshListView) findViewById(R.id.ft_list_topic);
		mLayout_tags = (LinearLayout) findViewById(R.id.layout_tags);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 40 loaded entries give page 3 (40 / 20 + 1); 45 also give 3 by integer division.
				page = mTopicAdapter.getCount() / 20 +1;
				if (!currenttag.equals("全部")) {
					LoadPeiWoList(FaceTalkDialog.getInstance().getDialog(PeiWoActivity.this), "type",2,"id",Setting.getInstance().getUserId(),"page",page,"rows",20,"tags", currenttag);
				}else{
					LoadPeiWoList(FaceTalkDialog.getInstance().getDialog(PeiWoActivity.this), "type",2,"id",Setting.getInstance().getUserId(),"page",page,"rows",20);
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				if (!currenttag.equals("全部")) {
					LoadPeiWoList(FaceTalkDialog.getInstance().getDialog(PeiWoActivity.this), "type",2,"id",Setting.getInstance().getUserId(),"page",1,"rows",20,"tags", currenttag);
				}else{
					// The page sent here is the 1 set just above.
					LoadPeiWoList(FaceTalkDialog.getInstance().getDialog(PeiWoActivity.this), "type",2,"id",Setting.getInstance().getUserId(),"page",page,"rows",20);
				}
			}
		});
		listView.getRefreshableView().setAdapter(mTopicAdapter);
		listView.getRefreshableView().setOnItemClickListener(onItemClickListener);

		LoadPeiWoList(null,"type",2, "id",Setting.getInstance().getUserId(),"page",1,"rows",20);
		
		// Cached tags are drawn at once, so the row is filled before loadTags returns.
		JsonParseUtils util = new JsonParseUtils(Setting.getInstance().getValue("tags"));
		array_tags = util.getJsonArray();
		addFullTags(array_tags);
		
		loadTags();
		
		autoDismissTagTips();
		
		// Runs after the views are looked up, since the connection callback writes to tv_tips.
		startQAvContext();
	}
	
	/**
	 * The receiver is registered before startContext, so the completion broadcast that follows can
	 * reach it. Each call unregisters the previous receiver, then creates and registers a new one
	 * held in mBroadcastReceiver.
	 */
	private void startQAvContext(){
		// Prevents an earlier receiver from staying registered on a retry or a user change.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		mBroadcastReceiver = new StartContextReceiver(new StartContextReceiver.QAVConnectionListener() {
			@Override
			public void notifyConnection(int errCode, String identifyStr) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if (tv_tips != null) {
					// Code 0 shows identifyStr and turns the tip into a retry button; any other
					// code hides it.
					if (errCode == 0) {
						tv_tips.setVisibility(View.VISIBLE);
						tv_tips.setText(identifyStr);
						tv_tips.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// Kept in mDialog so the next notifyConnection dismisses it.
								mDialog = FaceTalkDialog.getInstance().getDialog(PeiWoActivity.this,"连接中...");
								// Registers a fresh receiver and starts the context again.
								startQAvContext();
							}
						});
					} else {
						tv_tips.setVisibility(View.GONE);
					}
				}
			}
		});
		IntentFilter intentFilter=new IntentFilter();
		// Both start and close completions reach the same receiver.
		intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_START_CONTEXT_COMPLETE");
		intentFilter.addAction("cn.soldafen.nodemediaclient.ACTION_CLOSE_CONTEXT_COMPLETE");
		registerReceiver(mBroadcastReceiver,intentFilter);
		// Sends the user id as a decimal string together with the stored signature.
		mLoginErrorCode = mQavsdkControl.startContext(Setting.getInstance().getUserId()+"", Setting.getInstance().getUserSig());
	}
	
	protected void autoDismissTagTips(){
		// An empty "peiwo_tag_tip" value means the tip has not yet timed out.
		if (!Setting.getInstance().getValue("peiwo_tag_tip").equals("")) {
			tv_tips.setVisibility(View.GONE);
			
		}else{
			tv_tips.setVisibility(View.VISIBLE);
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what==1) {
						tv_tips.setVisibility(View.GONE);
						Setting.getInstance().setValue("peiwo_tag_tip", "1");
					}
				}
			};
			// After 5000 ms the tip is hidden and the flag stored, so later launches skip it.
			handler.sendEmptyMessageDelayed(1, 5000);
		}
	}
	
	/**
	 * Arguments after the dialog are alternating parameter names and values for Params.setData;
	 * every reply goes to interfaceHandler.
	 */
	protected void LoadPeiWoList(Dialog dialog,Object... strings){  
		Params params = new Params();
		params.setAppid(Setting.getInstance().getAppId());
		params.setData(strings);
		
		Task task = new Task(interfaceHandler, topicLoadUrl, params, 7,dialog);
		MyHandler.putTask(task);
	}
	
	HttpResponseInterface interfaceHandler = new HttpResponseInterface() {
		@Override
		public void handMsg(String objs) {
			// Ends the pull animation even when the reply is rejected below.
			listView.onRefreshComplete();
			// Cleared before the code check, so on page 1 a reply without code "0000" still
			// empties mList.
			if (page == 1)
				mList.clear();
			
			JsonObject data = FTUrl.getHttpResponseObject(objs);
			
			if (!data.has("code") || !data.get("code").getAsString().equals("0000")) {
				return;
			}
			
			for (int i = 0; i < data.get("data").getAsJsonArray().size(); i++) {			
				mList.add(data.get("data").getAsJsonArray().get(i).getAsJsonObject());
			}
			mTopicAdapter.notifyDataSetChanged();
			
		}
	};
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Row pos shows entry pos-1; position 0 and positions past the last entry are ignored.
			if (pos >0 && pos <= mList.size()) {
				Intent intent = new Intent(PeiWoActivity.this, TopicDetailActivity.class);
				
				intent.putExtra("topicid", mList.get(pos -1).get("id").getAsLong());
				intent.putExtra("age", mList.get(pos -1).get("profile").getAsJsonObject().get("birthday").getAsString());
				intent.putExtra("gender", mList.get(pos -1).get("profile").getAsJsonObject().get("sex").getAsString());
				intent.putExtra("tags", mList.get(pos-1).get("tags").getAsString());
				intent.putExtra("type", 2);

				startActivity(intent);
			}
		}
	};
	
	protected void loadTags(){
		String url = FTUrl.getTags();
		Params params = new Params();
		params.setData("type",2);

		Task task = new Task(new HttpResponseInterface() {
			
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				// Only a "0000" reply replaces the tags; otherwise the cached row stays.
				if (result.getCode().equals("0000")) {
					JsonArray array = result.getDataAsJsonArray();
					
					array_tags = array;
					// Cached so the next onCreate can draw tags before this request returns.
					Setting.getInstance().setValue("tags", array.toString());
					
					addFullTags(array);
				}
			}
		}, url, params, 7, null);
		
		MyHandler.putTask(task);
	}
	
	protected void addFullTags(JsonArray array){
		LayoutInflater inflater = LayoutInflater.from(this);
		mLayout_tags.removeAllViews();
		// Starts at -1 for the "全部" label; 3 tags produce 4 labels tagged -1, 0, 1 and 2.
		for (int i = -1; i < array.size(); i++) {
			View view = inflater.inflate(R.layout.ft_item_tag, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			// The click listener reads this index back; tag_key is set only for real tags.
			tv.setTag(i);
			if (i==-1) {
				tv.setText("全部");
			}else{
				tv.setText(array.get(i).getAsJsonObject().get("name").getAsString());
				tv.setTag(R.id.tag_key, array.get(i));
			}
			tv.setOnClickListener(tv_tag_click_listener);

			TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
			tv_line.setVisibility(View.INVISIBLE);
			// Only the label matching Selected_Tag_Index is underlined and coloured red.
			if (i == Selected_Tag_Index) {
				tv_line.setVisibility(View.VISIBLE);
				tv.setTextColor(getResources().getColor(R.color.ft_red));
			}
			mLayout_tags.addView(view);
		}
	}
	
	View.OnClickListener tv_tag_click_listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Recovers the label's index; a null tag_key marks the "全部" label.
			Selected_Tag_Index = Integer.parseInt(view.getTag().toString());
			page = 1;
			if (view.getTag(R.id.tag_key) != null) {
				JsonObject object = (JsonObject) view.getTag(R.id.tag_key);
				// currenttag is updated before the request, so a pull made right afterwards uses
				// the new filter.
				currenttag = object.get("name").getAsString();
				LoadPeiWoList(FaceTalkDialog.getInstance().getDialog(PeiWoActivity.this), "type",2,"id",Setting.getInstance().getUserId(),"tags",object.get("name").getAsString());
				addFullTags(array_tags);
			} else {
				addFullTags(array_tags);
				currenttag = "全部";
				LoadPeiWoList(FaceTalkDialog.getInstance().getDialog(PeiWoActivity.this), "type",2,"id",Setting.getInstance().getUserId());
			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Registered in startQAvContext, so it must be released with the activity.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (mQavsdkControl != null) {
			// Stops the context, then releases the control; the reference is cleared so later code
			// finds it null.
			mQavsdkControl.stopContext();
			mQavsdkControl.onDestroy();
			mQavsdkControl = null;
		}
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
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The context restarts only when the stored user id differs from the one it was last
		// started with; the same id leaves it running.
		if (Setting.getInstance().getUserId() != userId) {
			userId = Setting.getInstance().getUserId();
			startQAvContext();
		}
	}
}
