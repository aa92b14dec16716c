/*
 * Loads the talk records for the user id kept in Setting, keeps only the entries whose "type"
 * matches the fragment argument, and lists them with avatar, age, gender, duration, amount and
 * time. onCreate reads the type and sends the request at once. The reply handler appends the
 * matching entries to chatlog and, if any exist, attaches a new AppAdapter to the list; otherwise
 * it shows the no-data layout. onViewCreated finds the list and no-data views, which the reply
 * handler uses, and reattaches an adapter that was already built. AppAdapter reads chatlog
 * directly, so the fragment and the adapter share one set of rows.
 */
package com.ft.facetalk.fragments;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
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
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.widget.CircleImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChatLogFragment extends Fragment {

	private ListView mListView;
	private AppAdapter mAdapter;
	/**
	 * Rows shown by AppAdapter; replies only append to it, and nothing in this class clears it.
	 */
	private ArrayList<JsonObject> chatlog = new ArrayList<JsonObject>();
	/**
	 * Page number and page size sent with the request; nothing in this class changes them, so each
	 * request asks for page 1 with 18 rows.
	 */
	private int page = 1;
	private int rows = 18;



	/**
	 * Record kind taken from the "type" argument; it filters the reply and picks the sign and
	 * colour of the amount.
	 */
	private int type;
	private RelativeLayout noData;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// getArguments() must carry an int "type"; if no arguments were set, this call throws a
		// NullPointerException.
		type = getArguments().getInt("type");
		initData(type);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ft_fangke_list_guanzhu,null);
		
		return view;
	}
	 
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("删除");
		// The ids 1 and 2 are the values onContextItemSelected switches on.
		menu.add(0, 1, 0, "删除");
		menu.add(0, 2, 0, "取消");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Every fragment of the activity receives the selected item, so a fragment the user cannot
		// see returns false and leaves the item to the others; ids 1 and 2 take no action here.
		if (getUserVisibleHint()) {
			switch (item.getItemId()) {
			case 1:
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
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.listview);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(mListView);
		
		noData = (RelativeLayout) view.findViewById(R.id.chatlog_nodata);
		// A view made anew shows the records already loaded.
		if (mAdapter != null) {
			noData.setVisibility(View.GONE);
			mListView.setAdapter(mAdapter);
		}
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentPosition = position;
			}
		});
	}
	
	private void initData(final int type){
		// The body carries the token and app id at top level, and the user id, type, page and rows
		// under "data".
		JsonObject params = FTUrl.getCommonParams();
		params.addProperty("token", Setting.getInstance().getValue("token"));
		params.addProperty("appid", Setting.getInstance().getAppId());
		
		JsonObject data = new JsonObject();
		data.addProperty("id", Setting.getInstance().getUserId());
		data.addProperty("type", type);
		data.addProperty("page", page);
		data.addProperty("rows", rows);
		
		params.add("data", data);
		
		Task task = new Task(new HttpResponseInterface() {
			
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				// "0000" marks a successful reply; any other code leaves the list and views as
				// they are.
				if (result.getCode().equals("0000")) {
					JsonArray ja = result.getDataAsJsonArray();
					 for (int i = 0; i < ja.size(); i++) {
						 // Entries of other types are dropped: with type 1 and a reply holding
						 // types 1, 2, 1, two entries are appended.
						 if(ja.get(i).getAsJsonObject().get("type").getAsInt() == type){
							 // Logs the size of the whole reply array, once for each kept entry.
							 InfoPrinter.printLog(ja.size()+"");
							 chatlog.add(ja.get(i).getAsJsonObject());
						 } 
					}
					 if(chatlog.size() > 0){
						 noData.setVisibility(View.GONE);
						 // A new adapter is built each time a reply holds rows; this relies on
						 // onViewCreated having already set mListView and noData.
						 mAdapter = new AppAdapter();
							mListView.setAdapter(mAdapter);
					 }else{
						 noData.setVisibility(View.VISIBLE);
					 }
					
				} else {
					
				}
			}
		}, FTUrl.getMemberTalkList(), params, 7,FaceTalkDialog.getInstance().getDialog(getActivity()));
		// Queues the request; handMsg runs when the reply arrives.
		MyHandler.putTask(task);
	}


	/**
	 * Index of the last tapped row, set by the item click listener.
	 */
	int currentPosition;
	class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return chatlog.size();
		}

		@Override
		public JsonObject getItem(int position) {
			return chatlog.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.ft_chatlog_group_list_item,
						null);
				// The ViewHolder constructor stores itself as the row's tag, so the getTag call
				// below finds it for fresh and recycled rows alike.
				new ViewHolder(convertView);
			}
			
			JsonObject itemData = getItem(position);
			// Each record must hold a "profile" object with photo, nickname, birthday and sex,
			// plus duration, totalAmount and endTalkTime at top level; a missing key throws.
			JsonObject person = itemData.get("profile").getAsJsonObject();
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			ImageLoader.getInstance().displayImage(person.get("photo").getAsString(), holder.nameIcon);
			holder.nameTextView.setText(person.get("nickname").getAsString());
			holder.minTextView.setText(itemData.get("duration").getAsString()+"分钟");
			
			// Visibility is set in both branches because a recycled row may still show the badge
			// of an earlier record.
			if (person.has("levelVal")) {
				holder.talker_level.setVisibility(View.VISIBLE);
				FaceTalkUtil.setTalkerLevelIcon(holder.talker_level,person.get("levelVal").getAsInt(),false);
			}
			else {
				holder.talker_level.setVisibility(View.GONE);
			}
			
			// Type 2 shows the amount as spent: totalAmount 30 gives "-30  金币" in ft_red, while
			// any other type gives "+30  金币" in ft_lanse.
			if(ChatLogFragment.this.type == 2){
				holder.integTextView.setText("-"+itemData.get("totalAmount").getAsString()+"  金币");
				holder.integTextView.setTextColor(getResources().getColor(R.color.ft_red));
			}else{
				holder.integTextView.setText("+"+itemData.get("totalAmount").getAsString()+"  金币");
				holder.integTextView.setTextColor(getResources().getColor(R.color.ft_lanse));
			}
			
			String time = FaceTalkUtil.gmt2Timespan(itemData.get("endTalkTime").getAsString());
			holder.lastTimeView.setText(time);
			// The age computed from the birthday is shown as the text of the gender badge.
			holder.sexIconView.setText(FaceTalkUtil.birthday2Age(person.get("birthday").getAsString())+"");
			// Only "M" selects the male icon and colour; every other value gets the female ones.
			if(person.get("sex").getAsString().equals("M")){
				holder.sexIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy, 0, 0, 0);
				holder.sexIconView.setBackgroundResource(R.drawable.shape_boy);
				holder.nameTextView.setTextColor(getResources().getColor(R.color.male));
			}else{
				holder.sexIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl, 0, 0, 0);
				holder.sexIconView.setBackgroundResource(R.drawable.shape_girl);
				holder.nameTextView.setTextColor(getResources().getColor(R.color.female));
			}
			return convertView;
		}

		class ViewHolder {
			CircleImageView nameIcon;
			TextView sexIconView;
			TextView nameTextView;
			TextView minTextView;
			TextView lastTimeView;
			TextView integTextView;
			ImageView talker_level;
			
			/**
			 * Looks up each row view once and tags the row with this holder.
			 */
			public ViewHolder(View view) {
				nameIcon = (CircleImageView) view.findViewById(R.id.name_icon_view);
				sexIconView = (TextView) view.findViewById(R.id.sex_icon_view);
				nameTextView = (TextView) view.findViewById(R.id.name_text_view);
				minTextView = (TextView) view.findViewById(R.id.min_text_view);
				lastTimeView = (TextView) view.findViewById(R.id.last_time_text_view);
				integTextView = (TextView) view.findViewById(R.id.integ_text_view);
				talker_level = (ImageView) view.findViewById(R.id.userinfo_talker_iv);
				
				view.setTag(this);
			}
		}
	}

}
