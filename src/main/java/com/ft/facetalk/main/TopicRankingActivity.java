/*
 * Shows a ranked list of topics fetched from the server. onCreate hides the middle top area,
 * attaches an empty adapter to the list, then queues a request carrying the user id and token.
 * When the response text arrives, each element of its data array is appended to the shared mList
 * and the adapter is told to redraw. The adapter reads mList on every call, so rows appear only
 * after that callback. Each row shows a medal image for the top three positions or a plain number
 * otherwise, plus the topic name and two counts.
 */
package com.ft.facetalk.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TopicRankingActivity extends Activity
{
	private TopicRankingAdapter adapter;
	private ListView lv;
	
	/**
	 * Indexed by list position; getView reads only indices 0 to 2 from it.
	 */
	private int[] levelImgs = { 
		R.drawable.ranking_1st,
		R.drawable.ranking_2st,
		R.drawable.ranking_3st,
		R.drawable.ranking_4st,
		R.drawable.ranking_5st,
		R.drawable.ranking_6st,
		R.drawable.ranking_7st,
		R.drawable.ranking_8st,
		R.drawable.ranking_9st,
		R.drawable.ranking_10st,
		R.drawable.ranking_11st,
		R.drawable.ranking_12st,
		R.drawable.ranking_13st,
		R.drawable.ranking_14st,
		R.drawable.ranking_15st,
		R.drawable.ranking_16st,
		R.drawable.ranking_17st,
		R.drawable.ranking_18st,
		R.drawable.ranking_19st,
		R.drawable.ranking_20st
		};

	
	/**
	 * Written by the request callback and read by the adapter; it starts empty, so the list shows
	 * no rows until the response is handled.
	 */
	private List<JsonObject> mList = new ArrayList<JsonObject>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tanke_ranking);
		initTopView();

		findViewById(R.id.middle_top_layout).setVisibility(View.GONE);
		
		lv = (ListView)findViewById(R.id.ranking_listView);
		JsonObject params = FTUrl.getCommonParams();
		JsonObject data = new JsonObject();
		// The user id goes inside the nested data object, while the token sits at the top level of
		// params.
		data.addProperty("id", Setting.getInstance().getUserId());
		params.addProperty("token", Setting.getInstance().getValue("token"));
		params.add("data", data);
		// The adapter is attached before the request is queued so that notifyDataSetChanged in the
		// callback has a list to refresh.
		adapter =new TopicRankingAdapter();
		lv.setAdapter(adapter);
		Task task = new Task(new HttpResponseInterface(){
			@Override
			public void handMsg(String val)
			{
				HttpResponseResult result = new HttpResponseResult(val);
				JsonArray ja = result.getDataAsJsonArray(); 
				
				// Every element must be a JSON object, since getAsJsonObject throws for any other
				// element type.
				for (int i = 0; i < ja.size(); i++)
					mList.add(ja.get(i).getAsJsonObject());
					
				adapter.notifyDataSetChanged();
			}
		}, FTUrl.getTopicRankingList(), params, 7, FaceTalkDialog.getInstance().getDialog(this));
		MyHandler.putTask(task);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTopView()  
	{
		((TextView) findViewById(R.id.tv_title)).setText("话题热度");
		ImageView leftBtn = (ImageView) findViewById(R.id.ibtn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();		
			}
		});
		findViewById(R.id.ibtn_menu).setVisibility(View.GONE);
	}
	
	class TopicRankingViewHolder{
		TextView topic_ranking;
		TextView topic_name;
		TextView topic_num;
		TextView topic_chat_num;
	}
	
	class TopicRankingAdapter extends BaseAdapter 
	{
		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// A row's id is simply its position in mList.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			TopicRankingViewHolder holder;
			// A null view means no row can be recycled, so one is inflated and its holder is
			// stored as the tag; otherwise the tag gives the earlier lookups back.
			if(v == null)
			{
				holder = new TopicRankingViewHolder();
				v = LayoutInflater.from(TopicRankingActivity.this).inflate(R.layout.topic_ranking_item_layout, null);
				holder.topic_ranking = (TextView)v.findViewById(R.id.ranking_topic_rank);
				holder.topic_name = (TextView)v.findViewById(R.id.ranking_topic_name);
				holder.topic_num = (TextView)v.findViewById(R.id.ranking_topic_num);
				holder.topic_chat_num = (TextView)v.findViewById(R.id.ranking_topic_chat_num);
				v.setTag(holder);
			}
			else{
				holder = (TopicRankingViewHolder)v.getTag();
			}
			
			
			JsonObject oo = mList.get(position);
			
			// For example, position 0 shows levelImgs[0] with empty text, while position 3 shows
			// no image and the text "4". Each branch sets both the image and the text because a
			// recycled row still carries the previous row's values.
			if (position < 3)
			{
				holder.topic_ranking.setCompoundDrawablesWithIntrinsicBounds(levelImgs[position], 0, 0, 0);
				holder.topic_ranking.setText("");
			}
			else
			{
				holder.topic_ranking.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//第一个数字是left ,第二个是top ,第三个参数right,第四个参数是bottom
				holder.topic_ranking.setText("" + (position + 1));
			}
			// Each item needs name, useCount and useTalkCount keys; Gson's get returns null for a
			// missing key, and getAsString on that null then fails.
			holder.topic_name.setText(oo.get("name").getAsString());
			holder.topic_num.setText(oo.get("useCount").getAsString());
			holder.topic_chat_num.setText(oo.get("useTalkCount").getAsString());
			
			return v;
		}
	}
	
}
