/*
 * Shows the member list passed in as a JSON array string under the "attentions" argument. A tap
 * opens that member's profile, and a long press opens a context menu whose first item sends an
 * unfavor request. initView parses the argument into the attentions list, which is the only data
 * TankeAdapter reads. The long-click listener stores the row index in currentPosition, and
 * cancel() and its response callback read it later to pick and remove the row. The noData layout
 * is shown or hidden each time the list size is checked.
 */
package com.ft.facetalk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Gravity;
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
import com.ft.facetalk.main.UserInfoActivity;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TankeFragment extends Fragment {
	/**
	 * Index of the most recent long-pressed row. It is set before the context menu appears and is
	 * read both when the request is built and again when the reply arrives.
	 */
	private int currentPosition;
	private TankeAdapter tkAdapter;
	ListView menuListView;
	RelativeLayout noData;
	/**
	 * The adapter reads this list directly, so after a row is removed here the adapter positions
	 * still match these indices.
	 */
	private ArrayList<JsonObject> attentions=new ArrayList<JsonObject>();
	LayoutInflater inflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for TankeAdapter.getView, which inflates rows after onCreate has run.
		inflater=LayoutInflater.from(getActivity());
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("取消关注");
		// Item ids 1 and 2 are the values onContextItemSelected switches on.
		menu.add(0, 1, 0, "确定");
		menu.add(0, 2, 0, "取消");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		 // Context item selections are offered to each fragment in the activity in turn; the
		 // visibility check keeps a hidden fragment from acting on them.
		 if (getUserVisibleHint()) {
			switch (item.getItemId()) {
			case 1:
				cancel();
				break;
			case 2:
				return false;
			default:
				return super.onContextItemSelected(item);
			}
			return false;
		}
		 return false;
	}
	
	
	private void cancel() {
		// Uses the row chosen by the last long press; the list and index must still agree at this
		// point.
		JsonObject obj=attentions.get(currentPosition);
		
		JsonObject params=FTUrl.getCommonParams();
		JsonObject data=new JsonObject();
		// favoriteId is the listed member's id and id is the current user's id; the token goes at
		// the top level of params, next to data.
		data.addProperty("favoriteId", obj.get("id").getAsLong());
		data.addProperty("id", Setting.getInstance().getUserId());
		params.addProperty("token", Setting.getInstance().getValue("token"));
		params.add("data", data);
		Task task=new Task(new HttpResponseInterface() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void handMsg(String val) {
				HttpResponseResult rt=new HttpResponseResult(val);
				if(rt.getCode().equals("0000")){
					// currentPosition is read again when the reply arrives, so the row removed is
					// whatever index is stored at that moment.
					attentions.remove(currentPosition);
					tkAdapter.notifyDataSetChanged();
					
					// A successful removal can empty the list, so the empty-state view is
					// re-evaluated here.
					if(attentions.size()>0){
						noData.setVisibility(View.GONE);
					}else{
						noData.setVisibility(View.VISIBLE);
					}
					FaceTalkUtil.showToast(getActivity(), "成功取消关注");
				}else{
					FaceTalkUtil.showToast(getActivity(), "取消关注失败");
				}
			}
		}, FTUrl.getUnfavorMember(), params, 7, FaceTalkDialog.getInstance().getDialog(getActivity()));
		MyHandler.putTask(task);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is then attached by the fragment machinery.
		View view = inflater.inflate(R.layout.ft_fangke_list_guanzhu, null);
		initView(view);
		return view;
	}

	public void initView(View view) {
		noData=(RelativeLayout)view.findViewById(R.id.chatlog_nodata);
		
		Bundle bd=getArguments();
		// The argument must be a JSON array string whose elements are all objects; getAsJsonObject
		// fails on any other element.
		JsonArray ja=(JsonArray) new JsonParser().parse(bd.getString("attentions"));
		// Clearing first keeps rows from doubling when the view is created again for the same
		// fragment.
		attentions.clear();
		for(int i=0;i<ja.size();i++){
			attentions.add(ja.get(i).getAsJsonObject());
		}
		
		menuListView = (ListView)view.findViewById(R.id.listview); 
		menuListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentPosition=position;
				// Returning false leaves the long press unconsumed, so the context menu registered
				// below still opens.
				return false;
			}
		});
		
		//跳转到详情
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),UserInfoActivity.class);
				JsonObject object=attentions.get(position);
				intent.putExtra("type", object.get("type").getAsInt());
				intent.putExtra("userid", object.get("id").getAsLong());
				intent.putExtra("userinfo",object.toString());
				startActivity(intent);
			}
		});
		
		
		// Registering the list makes a long press on a row call onCreateContextMenu above.
		registerForContextMenu(menuListView);
		InfoPrinter.printLog(String.valueOf(attentions.size()));
		if(attentions.size()>0){
			noData.setVisibility(View.GONE);
			// The adapter is created and attached only when there is at least one row.
			tkAdapter=new TankeAdapter();
			menuListView.setAdapter(tkAdapter);
		}else{
			noData.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class TankeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return attentions.size();
		}

		@Override
		public Object getItem(int arg0) {
			return attentions.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the item id.
			return arg0;
		}

		@Override
		public View getView(final int arg0, View view, ViewGroup arg2) {
			FangkeHolder holder;
			// Rows are recycled. A new view caches its child views in a FangkeHolder tag, and a
			// reused view reads them back, so every field set below must be reset for each row.
			if(view==null){
				holder=new FangkeHolder();
				view=inflater.inflate(R.layout.ft_item_tanke, null);
				holder.tv_name=(TextView) view.findViewById(R.id.tv_name_gender);
				holder.tv_age_gender=(TextView) view.findViewById(R.id.tv_age_and_gender);
				holder.headIcon=(ImageView) view.findViewById(R.id.headIcon);
				holder.tv_starLevel=(TextView) view.findViewById(R.id.tv_starLevel);
				holder.layout_tagsList=(LinearLayout) view.findViewById(R.id.layout_tags);
				holder.getTime=(TextView) view.findViewById(R.id.tv_time);
				holder.talker_level_iv=(ImageView) view.findViewById(R.id.userinfo_talker_iv);
				view.setTag(holder);
				
			}else{
				holder=(FangkeHolder) view.getTag();
			}
			JsonObject data=attentions.get(arg0);
			holder.tv_name.setText(data.get("nickname").getAsString());
			// The age text is computed from the birthday string.
			holder.tv_age_gender.setText(""+FaceTalkUtil.birthday2Age(data.get("birthday").getAsString()));
			if(data.has("levelVal")){
				holder.talker_level_iv.setVisibility(View.VISIBLE);
				FaceTalkUtil.setTalkerLevelIcon(holder.talker_level_iv, data.get("levelVal").getAsInt(), false);
			}else{
				holder.talker_level_iv.setVisibility(View.GONE);
			}
			// Only "M" gets the male icon, background and name colour; any other value gets the
			// female styling.
			if(data.get("sex").getAsString().equals("M")){
				holder.tv_age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy, 0, 0, 0);
				holder.tv_age_gender.setBackgroundResource(R.drawable.shape_boy);
				holder.tv_name.setTextColor(getResources().getColor(R.color.male));
			}else{
				holder.tv_age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl, 0, 0, 0);
				holder.tv_age_gender.setBackgroundResource(R.drawable.shape_girl);
				holder.tv_name.setTextColor(getResources().getColor(R.color.female));
			}
			// A missing or empty photo shows the default image. cancelDisplayTask stops a pending
			// load from a recycled row from replacing that default image later.
			if(data.has("photo")&&!data.get("photo").getAsString().equals("")){
				ImageLoader.getInstance().displayImage(data.get("photo").getAsString(), holder.headIcon);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(holder.headIcon);
				holder.headIcon.setImageResource(R.drawable.defaultimage);
			}
			// The star label is visible only for type 1, though its text is set for every row.
			if(data.get("type").getAsInt()==1){
				holder.tv_starLevel.setVisibility(View.VISIBLE);
			}else{
				holder.tv_starLevel.setVisibility(View.GONE);
			}
			holder.tv_starLevel.setText(data.get("level").getAsString());
			
			//display for features list;
			if(data.get("type").getAsInt()==2&&data.has("features")&&!data.get("features").getAsString().equals("")){
				// Tags show only for type 2 rows with a non-empty, comma-separated features
				// string.
				holder.layout_tagsList.setVisibility(View.VISIBLE);
			String[] tagList=data.get("features").getAsString().split(",");
			int padding=FaceTalkUtil.dip2px(getActivity(), 2);
			// The old tag views are removed because the layout may belong to a recycled row.
			holder.layout_tagsList.removeAllViews();
			for(int i=0;i<tagList.length;i++){
				TextView tv=new TextView(getActivity());
				tv.setPadding(padding*2, 1, padding*2, 1);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,FaceTalkUtil.dip2px(getActivity(), 16));
				// Only the tags after the first get a left margin, so the spacing falls between
				// tags.
				if(i!=0){
					lp.setMargins( padding*2, 0, 0, 0);
				}
				tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				tv.setLayoutParams(lp);
				tv.setText(tagList[i]);
				// The three tag styles repeat in turn: indexes 0, 3 and 6 use tags_1, indexes 1
				// and 4 use tags_2, and so on.
				if(i%3==0){
					tv.setTextAppearance(getActivity(), R.style.tags_1);
					tv.setBackgroundResource(R.drawable.shape_tags_1);
				}else if(i%3==1){
					tv.setTextAppearance(getActivity(), R.style.tags_2);
					tv.setBackgroundResource(R.drawable.shape_tags_2);
				}else if(i%3==2){
					tv.setTextAppearance(getActivity(), R.style.tags_3);
					tv.setBackgroundResource(R.drawable.shape_tags_3);
				}
				// Only indexes 0 to 3 stay visible; for "a,b,c,d,e" the view for "e" is added but
				// hidden.
				if(i>3){
					tv.setVisibility(View.GONE);
				}
				holder.layout_tagsList.addView(tv);
			} }else{
				holder.layout_tagsList.setVisibility(View.GONE);
			}
			
			return view;
		}
		
		class FangkeHolder{
			TextView tv_name,getTime,tv_starLevel,tv_age_gender;
			ImageView headIcon,talker_level_iv;
			LinearLayout layout_tagsList;
		}
		
	}

}
