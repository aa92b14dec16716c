/*
 * Lists visitors. Creating the view attaches an adapter over mList and sends one request with
 * empty params to the visitor-list URL. On success the callback appends each returned object to
 * mList and refreshes the adapter. Each row shows the nickname, a time span derived from
 * "gmtCreate", and the photo loaded through ImageLoader.
 */
package com.ft.facetalk.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XiaobaiFragment extends Fragment {
	SwipeMenuListView menuListView;
	List<JsonObject> mList = new ArrayList<JsonObject>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ft_fangke_list_guanzhu, null);
		initView(view);
		return view;
	}

	public void initView(View view) {
		menuListView = (SwipeMenuListView) view.findViewById(R.id.listview);
		menuListView.setAdapter(new FangkeAdapter());
		loadFangkeList();

	}

	protected void loadFangkeList() {
		Params param = new Params();

		Task task = new Task(new HttpResponseInterface() {

			@Override
			public void handMsg(String response) {
				HttpResponseResult result = new HttpResponseResult(response);
				if (result.getCode().equals("0000")) {
					// Entries are appended without clearing mList, so a second load would add
					// duplicates.
					for (JsonElement visitor : result.getDataAsJsonArray()) {
						mList.add(visitor.getAsJsonObject());
					}
					((BaseAdapter) menuListView.getAdapter()).notifyDataSetChanged();
				}
			}
		}, FTUrl.getFangkeList(), param, 7, null);
		MyHandler.putTask(task);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class FangkeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; rows are read from mList by position in
			// dataBind.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			FangkeHolder holder;
			// A new row inflates the layout and keeps its views in a holder stored as the view
			// tag; a recycled row reuses that holder instead of calling findViewById again.
			if (convertView == null) {
				holder = new FangkeHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ft_item_tanke, parent, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_gender);
				holder.tv_gmtTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.image = (ImageView) convertView.findViewById(R.id.headIcon);
				convertView.setTag(holder);
			}else {
				holder = (FangkeHolder) convertView.getTag();
			}
			dataBind(position, holder);
			return convertView;
		}
		
		class FangkeHolder {
			TextView tv_name, tv_gmtTime;
			ImageView image;
		}

		/**
		 * Each visitor must carry string "nickname", "gmtCreate" and "photo" fields, or the get
		 * calls fail.
		 */
		void dataBind(int pos, FangkeHolder holder){
			JsonObject visitor = mList.get(pos);
			holder.tv_name.setText(visitor.get("nickname").getAsString());
			holder.tv_gmtTime.setText(FaceTalkUtil.gmt2Timespan(visitor.get("gmtCreate").getAsString()));
			ImageLoader.getInstance().displayImage(visitor.get("photo").getAsString(), holder.image);
		}
		

	}
}
