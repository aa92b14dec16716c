/*
 * Shows the topics the user kept in Setting has published, of the kind given by the "type"
 * argument, and lets the user open or delete one. onViewCreated binds MyTopicAdapter to the shared
 * topics list and requests the topics. The reply replaces the list contents, toggles the no-data
 * layout and refreshes the adapter. A tap opens TopicReDetailActivity for that topic's id. A long
 * press records currentPosition and opens the context menu, whose delete item calls remove();
 * remove() sends the id of the row at currentPosition and drops that row when the server confirms.
 * MyTopicAdapter draws each row with date, title, text, up to three photos, earnings and price.
 */
package com.ft.facetalk.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.main.TopicReDetailActivity;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MyTopicListFragment extends Fragment {

	/**
	 * Row picked by the last long press; remove() reads it both to build the request and, later,
	 * to drop the row, so it must still name the same row when the reply comes back.
	 */
	int currentPosition;
	private ListView mListView;
	private MyTopicAdapter mAdapter;
	
	/**
	 * The same list object is held by MyTopicAdapter, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private List<JsonObject> topics = new ArrayList<JsonObject>();
	/**
	 * Replaced in onCreate by the "type" argument and sent as the filter in the request.
	 */
	private int type = 0;
	private RelativeLayout noData;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Requires an int "type" in the fragment arguments.
		type = getArguments().getInt("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ft_topic_list_of_mine,null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		noData = (RelativeLayout) view.findViewById(R.id.chatlog_nodata);
			
		mListView = (ListView) view.findViewById(R.id.listview);
		// The adapter exists before initData runs, so the reply handler can call
		// notifyDataSetChanged on it.
		mAdapter = new MyTopicAdapter(getActivity(), topics);
		mListView.setAdapter(mAdapter);
		registerForContextMenu(mListView);
		initData();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), TopicReDetailActivity.class);
				// Each topic needs a numeric "id"; it is passed to the detail screen as the long
				// extra "topicid".
				intent.putExtra("topicid", topics.get(position).get("id").getAsLong());
				startActivity(intent);
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentPosition = position;
				// Returning false leaves the long press unconsumed, so the ListView goes on to
				// show the context menu registered above.
				return false;
			}
		});
	}
	
	private void initData(){
		JsonObject params = FTUrl.getCommonParams();
		// Token and app id sit at top level, and the user id and type sit under "data".
		params.addProperty("token", Setting.getInstance().getValue("token"));
		params.addProperty("appid", Setting.getInstance().getAppId());
		
		JsonObject data = new JsonObject();
		data.addProperty("id", Setting.getInstance().getUserId());
		data.addProperty("type", type);
		
		params.add("data", data);
		
		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				// The rows replace what topics held, so a view made anew lists each topic once.
				if (result.getCode().equals("0000")) {
					topics.clear();
					JsonArray array = result.getDataAsJsonArray(); 
					for (int i = 0; i < array.size(); i++) {
						JsonObject jo = array.get(i).getAsJsonObject();
						topics.add(jo);
					}
					// The no-data layout shows exactly when the reply held no topics.
					if(topics.size() >0){
						noData.setVisibility(View.GONE);
					}else{
						noData.setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
				} else {
				}
			}
		}, FTUrl.getMyTopicList(), params, 7,FaceTalkDialog.getInstance().getDialog(getActivity()));
		MyHandler.putTask(task);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("删除");
		menu.add(0, 1, 0, "删除");
		menu.add(0, 2, 0, "取消");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Only the fragment the user sees acts on the choice; hidden ones return false so the item
		// reaches the others.
		if (getUserVisibleHint()) {
			switch (item.getItemId()) {
			case 1:
				// Item 1 (delete) sends the removal request; item 2 only closes the menu.
				remove();
				break;
			case 2:
				break;
			default:
				return super.onContextItemSelected(item);
			}
			return false;
		} else
			return false;
	}

	private void remove() {
		JsonObject param = FTUrl.getCommonParams();
		JsonObject object = new JsonObject();
		// The id is read from the row at currentPosition when the request is built.
		object.addProperty("id", topics.get(currentPosition).get("id").getAsLong());
		param.add("data", object);
		param.addProperty("token", Setting.getInstance().getValue("token"));
		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				if (result.getCode().equals("0000")) {
					FaceTalkUtil.showToast(getActivity(), "删除成功");
					// The row at currentPosition is removed when the reply arrives, and then the
					// adapter redraws; on failure the list stays as it is and only a toast is
					// shown.
					topics.remove(currentPosition);
					mAdapter.notifyDataSetChanged();
				}else{
					FaceTalkUtil.showToast(getActivity(), "删除失败");
				}
			}
		}, FTUrl.removeTopic(), param, 7,FaceTalkDialog.getInstance().getDialog(getActivity()));
		MyHandler.putTask(task);
	}

	public class MyTopicAdapter extends BaseAdapter {

		List<JsonObject> mList;
		Context context;
		LayoutInflater inflater;
		HashMap<String, Integer> levels = new HashMap<String, Integer>();

		public MyTopicAdapter(Context context, List<JsonObject> _mList) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// A null list is replaced by an empty one so getCount always has a list to size;
			// otherwise the adapter keeps the caller's list itself.
			if (_mList != null) {
				mList = _mList;
			} else {
				mList = new ArrayList<JsonObject>();
			}

		}

		
		@Override
		public int getCount() {
			return mList.size();
		}

		
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		
		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			TopicHolder holder = null;
			// A new row looks up all its views once and stores them in a TopicHolder tag; a
			// recycled row reuses that holder.
			if (view == null) {
				holder = new TopicHolder();
				view = inflater.inflate(R.layout.item_user_huati, null);
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.tv_month = (TextView) view.findViewById(R.id.tv_month);
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.image_1 = (ImageView) view.findViewById(R.id.image_1);
				holder.image_2 = (ImageView) view.findViewById(R.id.image_2);
				holder.image_3 = (ImageView) view.findViewById(R.id.image_3);
				holder.tv_line = (TextView) view.findViewById(R.id.tv_line);
				holder.tv_line2 = view.findViewById(R.id.tv_line2);
				holder.layout_price = (LinearLayout) view
						.findViewById(R.id.layout_price);
				holder.layout_income = (LinearLayout) view
						.findViewById(R.id.layout_income);
				holder.sendTime = (TextView) view
						.findViewById(R.id.topic_sendTime);
				holder.total_earing = (TextView) view
						.findViewById(R.id.topic_total_earning);
				holder.useCount = (TextView) view
						.findViewById(R.id.topic_use_count);
				holder.tv_price_top = (TextView) view
						.findViewById(R.id.tv_price_top);
				holder.tv_minute = (TextView) view.findViewById(R.id.tv_minute);
				view.setTag(holder);
			} else {
				holder = (TopicHolder) view.getTag();
			}
			bindData(pos, holder);
			return view;
		}

		protected void bindData(int pos, final TopicHolder holder) {
			// Set on every bind, so each row shows both blocks whatever state a recycled row
			// carried.
			holder.layout_income.setVisibility(View.VISIBLE);
			holder.layout_price.setVisibility(View.VISIBLE);
			final ImageView[] images = { holder.image_1, holder.image_2,
					holder.image_3 };
			JsonObject object = mList.get(pos).getAsJsonObject();
			holder.tv_title.setText(object.get("subject").getAsString());
			holder.tv_content.setText(object.get("content").getAsString());
			// "photos" is a comma-separated URL list. At most three are shown: "a,b,c,d" fills all
			// three images, and "a" fills only the first and hides the other two.
			if (object.has("photos")) {
				String[] img_urls = object.get("photos").getAsString()
						.split(",");
				int min = img_urls.length < images.length ? img_urls.length
						: images.length;
				for (int i = 0; i < images.length; i++) {
					if (i < min) {
						ImageLoader.getInstance().displayImage(img_urls[i],
								images[i]);
						images[i].setVisibility(View.VISIBLE);
					} else {
						images[i].setVisibility(View.GONE);
					}
				}
			} else {
				for (int i = 0; i < images.length; i++) {
					images[i].setVisibility(View.GONE);
				}
			}
			// Month and day both come from "gmtCreate", which also gives the time since publishing
			// shown below.
			String month = FaceTalkUtil.getMonthFromGMT(object.get("gmtCreate")
					.getAsString()); // 月
			holder.tv_month.setText(month);
			holder.tv_date.setText(FaceTalkUtil.getDayFromGMT(object.get(
					"gmtCreate").getAsString()));
			// A useCount of 5 gives "有5人聊过".
			holder.useCount.setText("有" + object.get("useCount").getAsString()
					+ "人聊过");
			holder.sendTime
					.setText("发布于"
							+ FaceTalkUtil.gmt2Timespan(object.get("gmtCreate")
									.getAsString()));
			holder.total_earing.setTextColor(getResources()
					.getColor(R.color.hui333));
			// Type 2 topics show income in roses, and other types show spending in gold coins; a
			// missing amount shows 0, so type 2 with no incomeAmount gives "共赚取0玫瑰".
			if (object.get("type").getAsInt() == 2) {
				if (object.has("incomeAmount")) {
					holder.total_earing.setText("共赚取"
							+ object.get("incomeAmount").getAsString() + "玫瑰");
				} else {
					holder.total_earing.setText("共赚取" + 0 + "玫瑰");
				}
			} else {
				if (object.has("investAmount")) {
					holder.total_earing.setText("共支出"
							+ object.get("investAmount").getAsString() + "金币");
				} else {
					holder.total_earing.setText("共支出" + 0 + "金币");
				}
			}
			// Type 2 uses the blue badge and a minus sign before talkPrice, and other types use
			// the red badge and a plus sign; the text is white either way.
			if (object.get("type").getAsInt() == 2) {
				holder.layout_price
						.setBackgroundResource(R.drawable.corner_square_shape_blue);
				holder.tv_price_top.setText("-"
						+ object.get("talkPrice").getAsString());
				holder.tv_minute.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.tv_price_top.setTextColor(context.getResources()
						.getColor(R.color.white));
			} else {
				holder.layout_price
						.setBackgroundResource(R.drawable.corner_square_shape_red);
				holder.tv_price_top.setText("+"
						+ object.get("talkPrice").getAsString());
				holder.tv_minute.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.tv_price_top.setTextColor(context.getResources()
						.getColor(R.color.white));
			}
			// For the divider lines, the first row hides tv_line and the last row hides tv_line2.
			// With three rows, row 0 hides tv_line, row 2 hides tv_line2 and row 1 shows both; a
			// single row hides both.
			if (pos == 0) {
				holder.tv_line.setVisibility(View.GONE);
			} else {
				holder.tv_line.setVisibility(View.VISIBLE);
			}
			if (pos == mList.size() - 1) {
				holder.tv_line2.setVisibility(View.GONE);
			} else {
				holder.tv_line2.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Caches the row's views so that bindData needs no findViewById calls.
		 */
		class TopicHolder {
			TextView tv_date;
			TextView tv_month;
			TextView tv_content;
			TextView tv_title;
			ImageView image_1;
			ImageView image_2;
			ImageView image_3;
			TextView tv_line;
			View tv_line2;
			LinearLayout layout_price;
			LinearLayout layout_income;
			TextView sendTime;
			TextView total_earing;
			TextView useCount;
			TextView tv_price_top;
			TextView tv_minute;
		}
	}
	
}
