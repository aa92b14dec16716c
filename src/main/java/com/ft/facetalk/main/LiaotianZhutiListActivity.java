/*
 * Loads the server's topic tags into a grid and lets the user toggle checks on them, keeping the
 * picks in chosen in click order. Every change redraws the grid from tags and chosen through the
 * adapter, so a checkbox's state comes from chosen and is never read back from the view.
 * Confirming needs at least one pick, then saves the picks and returns them joined in that order.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to three tags for a new topic. They come back joined by commas as the extra "tags",
 * and are kept as "_setting_tag" for the next topic.
 */
public class LiaotianZhutiListActivity extends TitleActivity {
	/**
	 * Filled by loadTags; the adapter reads it directly.
	 */
	private final List<String> tags = new ArrayList<String>();
	/**
	 * Holds at most three entries with no duplicates, which the click handler keeps true.
	 */
	private final List<String> chosen = new ArrayList<String>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_liaotianhuati);
		((TextView) findViewById(R.id.tv_title)).setText("话题标签");
		findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView sure = (TextView) findViewById(R.id.ibtn_menu);
		sure.setText("确定");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty pick gets a toast and the screen stays open.
				if (chosen.isEmpty()) {
					FaceTalkUtil.showToast(LiaotianZhutiListActivity.this, "请选择话题标签");
					return;
				}
				// Click order is kept: picking B and then A gives "B,A".
				String value = TextUtils.join(",", chosen);
				Setting.getInstance().setValue("_setting_tag", value);
				setResult(RESULT_OK, new Intent().putExtra("tags", value));
				finish();
			}
		});

		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return tags.size();
			}

			@Override
			public Object getItem(int position) {
				return tags.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Rows are recycled, so both the text and the check are set on every call.
				if (view == null) {
					view = LayoutInflater.from(LiaotianZhutiListActivity.this).inflate(R.layout.ft_item_liaotianzhuti, parent, false);
				}
				((TextView) view.findViewById(R.id.tv)).setText(tags.get(position));
				((CheckBox) view.findViewById(R.id.chk)).setChecked(chosen.contains(tags.get(position)));
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.listview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String tag = tags.get(position);
				// A chosen tag can always be removed, even with three chosen; only adding a fourth
				// is refused.
				if (chosen.contains(tag)) {
					chosen.remove(tag);
				} else if (chosen.size() >= 3) {
					FaceTalkUtil.showToast(LiaotianZhutiListActivity.this, "最多选择三种");
				} else {
					chosen.add(tag);
				}
				// Redraws so the checkboxes follow chosen.
				adapter.notifyDataSetChanged();
			}
		});
		loadTags();
	}

	/** The topic tags (type 2) the server offers. */
	private void loadTags() {
		Params params = new Params();
		params.setData("type", 2);
		MyHandler.putTask(new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String result) {
				JsonArray array = new HttpResponseResult(result).getDataAsJsonArray();
				// Only each item's name is kept, appended to what tags already holds.
				for (int i = 0; i < array.size(); i++) {
					tags.add(array.get(i).getAsJsonObject().get("name").getAsString());
				}
				// The tips line appears only once an answer has arrived.
				findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}, FTUrl.getTags(), params, 7, FaceTalkDialog.getInstance().getDialog(this)));
	}
}
