/*
 * Shows a user's topics as rows of the item_user_huati layout. Each row has a creation month and
 * day, subject, content, up to three photos, a chat count, the elapsed time since posting and a
 * price badge. getView reuses recycled rows through a TopicHolder kept in the view tag, then
 * bindData fills the holder from the JSON item at that position. Connector lines above and below
 * each row are hidden at the ends of the list, so the rows read as one timeline.
 */
package com.ft.facetalk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.util.FaceTalkUtil;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserHuatiAdapter extends BaseAdapter{

	Context context;
	LayoutInflater inflater;
	List<JsonObject> mList;
	HashMap<String, Integer> levels = new HashMap<String, Integer>();
	JsonObject object_profile;
	

	/**
	 * A null list becomes an empty list. The profile object is only stored in object_profile.
	 */
	public UserHuatiAdapter(Context context,
			List<JsonObject> _mList,JsonObject profile) {
		super();
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		if(_mList!=null)
			this.mList = _mList;
		else
			this.mList = new ArrayList<JsonObject>();
		object_profile=profile;
	}


	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Every position yields null, so the row data is reachable only through mList.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		TopicHolder holder = null;
		// Rows are inflated only when no recycled view is offered; the holder saved in the tag
		// lets later binds skip findViewById.
		if (view == null) {
			holder = new TopicHolder();
			view = inflater.inflate(R.layout.item_user_huati, null);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_month = (TextView) view.findViewById(R.id.tv_month);
			// tv_price and tv_price_top both point at the same tv_price_top view, and bindData
			// writes only through tv_price_top.
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price_top);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.image_1 = (ImageView) view.findViewById(R.id.image_1);
			holder.image_2 = (ImageView) view.findViewById(R.id.image_2);
			holder.image_3 = (ImageView) view.findViewById(R.id.image_3);
			holder.tv_line = (TextView) view.findViewById(R.id.tv_line);
			holder.tv_line2 = (View) view.findViewById(R.id.tv_line2);
			holder.layout_price = (LinearLayout) view.findViewById(R.id.layout_price);
			holder.layout_income = (LinearLayout) view.findViewById(R.id.layout_income);
			holder.sendTime=(TextView) view.findViewById(R.id.topic_sendTime);
			holder.total_earing=(TextView) view.findViewById(R.id.topic_total_earning);
			holder.useCount=(TextView) view.findViewById(R.id.topic_use_count);
			holder.tv_price_top = (TextView) view.findViewById(R.id.tv_price_top);
			holder.tv_minute=(TextView) view.findViewById(R.id.tv_minute);

			view.setTag(holder);
		} else {
			holder = (TopicHolder) view.getTag();
		}
		bindData(pos,holder);
		return view;
	}

	protected void bindData(int pos, TopicHolder holder) {
		// Both layouts are made visible again on every bind, because a recycled row may arrive in
		// any state.
		holder.layout_income.setVisibility(View.VISIBLE);
		holder.layout_price.setVisibility(View.VISIBLE);
		// Lists this row's three photo views, in order, so they can be indexed by URL position.
		ImageView[] images=new ImageView[]{holder.image_1,holder.image_2,holder.image_3};

		// subject, content, gmtCreate, useCount, type and talkPrice must all be present, or get
		// returns null and the call after it throws a NullPointerException.
		JsonObject object = mList.get(pos).getAsJsonObject();
		holder.tv_title.setText(object.get("subject").getAsString());
		holder.tv_content.setText(object.get("content").getAsString());
		// Photos are one comma-separated string. The loop stops at the smaller of the URL count
		// and three, so five URLs fill three views; views past the URLs are hidden.
		if(object.has("photos")){
			String[] img_urls = object.get("photos").getAsString().split(",");
			for(int i=0;i<(img_urls.length<images.length?img_urls.length:images.length)&&i<=2;i++){
				ImageLoader.getInstance().displayImage(img_urls[i], images[i]);
				images[i].setVisibility(View.VISIBLE);
			}
			for(int i=img_urls.length;i<images.length;i++){
				images[i].setVisibility(View.GONE);
			}
		}
		else{
			for(int i=0;i<images.length;i++){
				images[i].setVisibility(View.GONE);
			}
		}
		// The same gmtCreate string is handed to FaceTalkUtil three times: for the month, the day,
		// and the elapsed-time label.
		String month=FaceTalkUtil.getMonthFromGMT(object.get("gmtCreate").getAsString());
		holder.tv_month.setText(month);
		holder.tv_date.setText(FaceTalkUtil.getDayFromGMT(object.get("gmtCreate").getAsString()));
		// Wraps the count in the label text; a useCount of 12 becomes 有12人聊过.
		holder.useCount.setText("有"+object.get("useCount").getAsString()+"人聊过");
		holder.sendTime.setText("发布于"+FaceTalkUtil.gmt2Timespan(object.get("gmtCreate").getAsString()));
		// The total-earnings view is hidden on every row.
		holder.total_earing.setVisibility(View.GONE);
		
		// type is read as an int here, so a non-numeric value throws. Type 2 gives a blue badge
		// with a minus sign, for example "-3" for talkPrice 3. Any other type gives a red badge
		// with "+3".
		int type = object.get("type").getAsInt();
		if(type==2){
			holder.layout_price.setBackgroundResource(R.drawable.corner_square_shape_blue);
			holder.tv_price_top.setText("-"+object.get("talkPrice").getAsString());
			holder.tv_minute.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_price_top.setTextColor(context.getResources().getColor(R.color.white));
		}
		else{
			holder.layout_price.setBackgroundResource(R.drawable.corner_square_shape_red);
			holder.tv_price_top.setText("+"+object.get("talkPrice").getAsString());
			holder.tv_minute.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_price_top.setTextColor(context.getResources().getColor(R.color.white));
		}

		// In a three-row list, row 0 hides its top line, row 2 hides its bottom line, and row 1
		// shows both. A list with a single row hides both lines.
		if(pos==0)
			holder.tv_line.setVisibility(View.GONE);
		else
			holder.tv_line.setVisibility(View.VISIBLE);
		if(pos==mList.size()-1)
			holder.tv_line2.setVisibility(View.GONE);
		else
			holder.tv_line2.setVisibility(View.VISIBLE);

	}



	/**
	 * Caches one row's views, so that binding does no view lookups.
	 */
	class TopicHolder {
		TextView tv_price,tv_content, tv_title, tv_line,tv_date,
				tv_month, tv_price_top,tv_minute,sendTime,total_earing,useCount;
		ImageView image_1, image_2, image_3;
		View tv_line2;
		LinearLayout layout_price,layout_income;
		
	}
}
