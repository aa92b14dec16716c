/*
 * Views are recycled through convertView and rebound for every position. The adapter keeps no copy
 * of the list, so callers change the shared list and then call notifyDataSetChanged for the grid
 * to redraw.
 */
package com.ft.facetalk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.FacetalkApp;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The grid of people (talkers or members): each JsonObject of the caller's list, which the adapter
 * shares, shows its photo, its nickname in its sex's colour, and a mark while it is online
 * (idleStatus 1).
 */
public class AccompanyAdapter extends BaseAdapter {
	private final Context context;
	private final List<JsonObject> mList;
	private final DisplayImageOptions options;

	public AccompanyAdapter(Context context, List<JsonObject> mList) {
		this.context = context;
		this.mList = mList;
		// The options are built once and reused for every row. The cast requires the application
		// object to be a FacetalkApp.
		this.options = ((FacetalkApp) context.getApplicationContext()).getNormalImageOptions(0, R.drawable.defaultimage);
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
		// The position serves as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with the parent for its layout params but not attached; the grid
			// adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.ft_acc_me_grid_item, parent, false);
		}
		JsonObject person = mList.get(position);
		// A person without a photo key gets an empty uri rather than an exception.
		String photo = person.has("photo") ? person.get("photo").getAsString() : "";
		ImageLoader.getInstance().displayImage(photo, (ImageView) convertView.findViewById(R.id.image), options);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name_gender);
		// Every person must carry nickname and sex, since neither is checked with has() before it
		// is read.
		name.setText(person.get("nickname").getAsString());
		// Only exactly "M" picks the male colour; any other value, "m" included, gets the female
		// colour.
		name.setTextColor(context.getResources().getColor(person.get("sex").getAsString().equals("M") ? R.color.male : R.color.female));
		// A missing idleStatus counts as offline. Visibility is set on both branches because a
		// recycled view still has the previous row's mark.
		boolean online = person.has("idleStatus") && person.get("idleStatus").getAsInt() == 1;
		convertView.findViewById(R.id.image_online).setVisibility(online ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
