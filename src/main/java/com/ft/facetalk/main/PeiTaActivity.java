/*
 * Shows a pull-to-refresh list of entries loaded twenty per page from FTUrl.getPeiTaList(), with a
 * row of tag labels above it that filters the list. Every list request goes through LoadPeiTaList,
 * and its reply lands in interfaceHandler, which appends to mList or, when page is 1, replaces it.
 * Each caller sets page before the request so the handler knows which case applies. Tags are drawn
 * first from the copy cached in Setting under "tags", then redrawn when loadTags returns. Tapping
 * a row opens TopicDetailActivity with type 1.
 */
package com.ft.facetalk.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.ft.facetalk.Setting;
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

public class PeiTaActivity extends ParentActivity{
	protected Context mContext;
	/**
	 * Adapter over mList; its count decides the next page number on pull-up.
	 */
	protected PeiWoAdapter mTopicAdapter; 

	/**
	 * Entries shown in the list, in reply order; only interfaceHandler fills it.
	 */
	protected List<JsonObject> mList = new ArrayList<JsonObject>();
	
	protected PullToRefreshListView listView;
	
	protected String topicLoadUrl = "";
	/**
	 * Page of the request last sent; 1 makes the reply replace mList instead of extending it.
	 */
	protected int page = 1;
	
	protected LinearLayout mLayout_tags;
	/**
	 * Index of the highlighted tag label, -1 for "全部". Static, so the selection is still
	 * highlighted when the activity is created again.
	 */
	protected static int Selected_Tag_Index = -1;
	/**
	 * Tag array last drawn, kept so a tag tap can redraw the row.
	 */
	protected JsonArray array_tags;
	/**
	 * Tag name sent with pull requests; while it is "全部" no tags parameter is sent.
	 */
	protected String currentTag = "全部";
	
	protected TextView tv_tips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_topic_list);
		((TextView)findViewById(R.id.tv_tips)).setText(R.string.xunzhaoyaoliaotianderen);
		
		mContext = this;
		
		topicLoadUrl = FTUrl.getPeiTaList();
		
		initView();
	}

	@Override
	protected void doAction(String value) {
		
	}
	
	protected void initView(){
		mTopicAdapter = new PeiWoAdapter(this,mList);

		listView = (PullToRefreshListView) findViewById(R.id.ft_list_topic);
		mLayout_tags = (LinearLayout) findViewById(R.id.layout_tags);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// With 20 rows per page, 40 loaded entries give page 3 (40 / 20 + 1), and 45
				// entries also give 3 by integer division.
				page = mTopicAdapter.getCount() / 20 +1;
				if (!currentTag.equals("全部")) {
					LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext), "type",1,"id",Setting.getInstance().getUserId(),"page",page,"rows",20,"tags",currentTag);
				}else{
					LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext), "type",1,"id",Setting.getInstance().getUserId(),"page",page,"rows",20);
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Refreshing starts again from page 1, so the reply replaces the list.
				page = 1;
				if (!currentTag.equals("全部")) {
					LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext), "type",1,"id",Setting.getInstance().getUserId(),"page",1,"rows",20,"tags",currentTag);
				}else{
					LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext), "type",1,"id",Setting.getInstance().getUserId(),"page",1,"rows",20);
				}
			}
		});
		listView.getRefreshableView().setAdapter(mTopicAdapter);
		listView.getRefreshableView().setOnItemClickListener(onItemClickListener);

		// The first load passes no dialog and no tag filter.
		LoadPeiTaList(null, "type",1,"id",Setting.getInstance().getUserId(),"page",1,"rows",20);
		
		// Cached tags are drawn at once, so the row is filled while loadTags is still waiting for
		// its reply.
		JsonParseUtils util = new JsonParseUtils(Setting.getInstance().getValue("tags"));
		array_tags = util.getJsonArray();
		addFullTags(array_tags);
		
		loadTags();
		
		autoDismissTagTips();
	}
	
	protected void autoDismissTagTips(){
		// An empty "peita_tag_tip" value means the tip has not yet timed out; once the flag is
		// stored the tip stays hidden.
		if (!Setting.getInstance().getValue("peita_tag_tip").equals("")) {
			tv_tips.setVisibility(View.GONE);
			
		}else{
			tv_tips.setVisibility(View.VISIBLE);
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what==1) {
						tv_tips.setVisibility(View.GONE);
						Setting.getInstance().setValue("peita_tag_tip", "1");
					}
				}
			};
			// After 5000 ms the tip is hidden and the flag stored, so later launches skip it.
			handler.sendEmptyMessageDelayed(1, 5000);
		}
	}
	
	/**
	 * Arguments after the dialog are alternating parameter names and values, handed unchanged to
	 * Params.setData; every reply goes to interfaceHandler.
	 */
	protected void LoadPeiTaList(Dialog dialog,Object... strings){                          
		Params params = new Params();
		params.setAppid(Setting.getInstance().getAppId());
		params.setData(strings);
		
		Task task = new Task(interfaceHandler, topicLoadUrl, params, 7,dialog);
		MyHandler.putTask(task);
	}
	
	HttpResponseInterface interfaceHandler = new HttpResponseInterface() {
		@Override
		public void handMsg(String objs) {
			// Ends the pull animation first, so it stops even when the reply is rejected below.
			listView.onRefreshComplete();
			// The list is cleared before the code check, so on page 1 a reply without code "0000"
			// still empties mList.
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
			// List positions run one ahead of mList, so row pos shows entry pos-1; the check drops
			// position 0 and any position past the last entry.
			if (pos > 0 && pos <= mList.size()) {
				Intent intent = new Intent(PeiTaActivity.this, TopicDetailActivity.class);
				
				intent.putExtra("topicid", mList.get(pos -1).get("id").getAsLong());
				
				// The profile's birthday string is passed as "age" unchanged.
				intent.putExtra("age", mList.get(pos -1).get("profile").getAsJsonObject().get("birthday").getAsString());
				intent.putExtra("gender", mList.get(pos -1).get("profile").getAsJsonObject().get("sex").getAsString());
				intent.putExtra("tags", mList.get(pos-1).get("tags").getAsString());
				intent.putExtra("type", 1);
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
				// Only a "0000" reply replaces the tags; otherwise the cached row stays as drawn.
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
		// Starts at -1 to put the "全部" label ahead of the server tags; 3 tags produce 4 labels
		// tagged -1, 0, 1 and 2.
		for (int i = -1; i < array.size(); i++) {
			View view = inflater.inflate(R.layout.ft_item_tag, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			// tv_tag_click_listener reads this index back; tag_key, set only for real tags,
			// carries the tag's JSON object.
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
			// Only the label whose index equals Selected_Tag_Index gets the underline and red
			// text.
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
			// Recovers the index set in addFullTags; a null tag_key marks the "全部" label.
			Selected_Tag_Index = Integer.parseInt(view.getTag().toString());
			// Resetting page makes the reply replace the list.
			page = 1;
			if (view.getTag(R.id.tag_key) != null) {
				JsonObject object = (JsonObject) view.getTag(R.id.tag_key);
				LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(PeiTaActivity.this), "type",1,"id",Setting.getInstance().getUserId(),"tags",object.get("name").getAsString());
				// Redrawn so the new selection is highlighted.
				addFullTags(array_tags);
				currentTag = object.get("name").getAsString();
			} else {
				currentTag = "全部";
				addFullTags(array_tags);
				LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(PeiTaActivity.this), "type",1,"id",Setting.getInstance().getUserId());
			}
		}
	};

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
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
	
}
