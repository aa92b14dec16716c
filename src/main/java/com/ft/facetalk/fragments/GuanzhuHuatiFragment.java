/*
 * Lists the topics returned by the topic-list endpoint for the user id kept in Setting. Each time
 * the view is created, initView binds a PeiWoAdapter to mList and sends the request. The reply
 * handler refills mList in place and tells the adapter to redraw.
 */
package com.ft.facetalk.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soldafen.nodemediaclient.R;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.widget.PeiWoAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GuanzhuHuatiFragment extends Fragment {

	LayoutInflater inflater;
	SwipeMenuListView menuListView;
	PeiWoAdapter mAdapter;
	/**
	 * Filled only by the reply handler in loadGuanzhuTopicList.
	 */
	List<JsonObject> mList = new ArrayList<JsonObject>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ft_topic_list_guanzhu,null);
		initView(view);
		return view;
	}
	
	public void initView(View view){
		menuListView = (SwipeMenuListView) view.findViewById(R.id.listview);
		mAdapter = new PeiWoAdapter(getActivity(), mList);
		menuListView.setAdapter(mAdapter);
		
		// The request goes out on each view creation, so every new view reloads the list.
		loadGuanzhuTopicList();
	}
	
	protected void loadGuanzhuTopicList(){
		Params param = new Params();
		param.setAppid(Setting.getInstance().getAppId());
		param.setData("id", Setting.getInstance().getUserId());
		
		// The Params object is serialised to JSON with Gson, and no progress dialog is passed with
		// this task.
		MyHandler.putTask(new Task(new HttpResponseInterface() {
			
			@Override
			public void handMsg(String val) {
				InfoPrinter.printLog(val);
				// mList is emptied on every reply, even a failed one, but the adapter is notified
				// only after a "0000" reply.
				mList.clear();
				JsonObject object = FTUrl.getHttpResponseObject(val);
				if(object.has("code") && object.get("code").getAsString().equals("0000")){
					for (int i = 0; i < object.get("data").getAsJsonArray().size(); i++) { 
						mList.add(object.get("data").getAsJsonArray().get(i).getAsJsonObject());
					}
					// The adapter shares mList, so the refresh shows the new rows.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}else{
					//请求失败
				}
			}
		}, FTUrl.getTopicList(), new Gson().toJson(param), 7, null));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
