/*
 * Lets the user pick tags from a server-supplied list and submits the chosen ones. The starting
 * selection comes from the comma-separated "features" intent extra, held as names in tagStrings.
 * The tag list is fetched through a queued Task and shown in a grid whose cells are highlighted
 * when their "name" is in tagStrings. Taps toggle a cell, record its state in the TextView's tag
 * and keep tagStrings in step. Confirm sends the full server objects whose names are selected,
 * then finishes with RESULT_OK on code "0000".
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签修改
 */
public class TagSettingActivity extends TitleActivity {
	/**
	 * Values stored as the View tag of each cell's TextView; onItemClick reads them back to decide
	 * whether a tap selects or deselects.
	 */
	private static final int SELCETED = 0;
	private static final int NORMAL = 1;
	protected GridView gridView;
	protected List<JsonObject> mList = new ArrayList<JsonObject>();
	/**
	 * Selected tag names, trimmed; getView and submitPersonalData both match these against the
	 * "name" field of mList entries.
	 */
	List<String> tagStrings = new ArrayList<String>();
	JsonArray tagObjectList = new JsonArray();
	LiaotianhuatiAdapter mAdapter = new LiaotianhuatiAdapter();
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ibtn_menu) {
				// With no names selected there is nothing to send, so confirm only closes the
				// screen, without setting a result.
				if (tagStrings.size() > 0) {
					submitPersonalData();
				} else {
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_liaotianhuati);
		initView();

	}

	protected void loadPeiTaList(Dialog dialog) {

		Params params = new Params();
		params.setData("type", 1, "id", Setting.getInstance().getUserId());
		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String objs) {
				HttpResponseResult result = new HttpResponseResult(objs);
				// Only a "0000" code fills the grid; any other code leaves mList and the grid as
				// they were.
				if (result.getCode().equals("0000")) {
					parseHuati(result.getDataAsJsonArray());
				}
			}
		}, FTUrl.getTags(), params, 7, dialog);
		MyHandler.putTask(task);
	}

	protected void parseHuati(JsonArray array) {
		findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
		// Cleared first so a repeated load replaces the cells instead of appending duplicates.
		mList.clear();
		for (int i = 0; i < array.size(); i++) {
			mList.add(array.get(i).getAsJsonObject());
		}
		mAdapter.notifyDataSetChanged();
	}

	private void initView() {
		String str = null;
		if (getIntent().getStringExtra("features") != null && !getIntent().getStringExtra("features").equals("")) {
			str = getIntent().getStringExtra("features");
			// "features" is comma separated, e.g. "a,b" gives two entries and "" none; names are
			// kept trimmed, as they are compared.
			String[] strs = str.split(",");
			for (int i = 0; i < strs.length; i++) {
				tagStrings.add(strs[i].trim());
			}

		}
		gridView = (GridView) findViewById(R.id.listview);
		gridView.setAdapter(mAdapter);
		((ImageButton) findViewById(R.id.ibtn_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView sure = (TextView) findViewById(R.id.ibtn_menu);
		sure.setText("确定");
		sure.setOnClickListener(mOnClickListener);
		((TextView) findViewById(R.id.tv_title)).setText("修改标签");

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView) view.findViewById(R.id.text_item);
				// The value was set in getView or by an earlier tap. Example: with "a", "b" and
				// "c" selected, tapping an unselected "d" only shows a toast. With only "a"
				// selected, tapping "a" is refused.
				int tag = (Integer) tv.getTag();
				if (tag == NORMAL) {
					if (tagStrings.size() >= 3) {
						FaceTalkUtil.showToast(TagSettingActivity.this, "最多只能选3个标签");
					} else {
						tv.setTextColor(getResources().getColor(R.color.ft_red));
						FaceTalkUtil.setTextViewBackGround(TagSettingActivity.this, tv, true);
						tagStrings.add(tv.getText().toString().trim());
						tv.setTag(SELCETED);
					}
				} else { // set normal
					if (tagStrings.size() == 1) {
						FaceTalkUtil.showToast(TagSettingActivity.this, "最少保留一个标签！");
					} else {
						tv.setTextColor(getResources().getColor(R.color.hui9b9));
						FaceTalkUtil.setTextViewBackGround(TagSettingActivity.this, tv, false);
						// Removes by string equality, so the name must be trimmed the same way it
						// was added.
						tagStrings.remove(tv.getText().toString().trim());
						tv.setTag(NORMAL);
					}
				}
			}
		});

		loadPeiTaList(FaceTalkDialog.getInstance().getDialog(this));

	}

	public void submitPersonalData() {
		// Rebuilt on each submit so a failed earlier attempt leaves no stale entries.
		tagObjectList = new JsonArray();

		// Looping over mList on the outside keeps the server's order in the request. A selected
		// name with no matching "name" in mList is not sent.
		for (int i = 0; i < mList.size(); i++) {
			for (int j = 0; j < tagStrings.size(); j++) {
				if ((tagStrings.get(j).trim()).equals(mList.get(i).getAsJsonObject().get("name").getAsString())) {
					tagObjectList.add(mList.get(i).getAsJsonObject());
				}
			}
		}

		// 添加数据
		JsonObject params = FTUrl.getCommonParams();
		params.addProperty("appid", Setting.getInstance().getAppId());// 调用接口的合作方id
		params.addProperty("token", Setting.getInstance().getValue("token"));

		JsonObject data = new JsonObject();
		data.add("tags", tagObjectList);
		data.addProperty("id", Setting.getInstance().getUserId());
		params.add("data", data);

		// On failure the screen stays open with the selection intact, so confirm can be tapped
		// again.
		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				if (result.getCode().equals("0000")) {
					setResult(RESULT_OK);
					finish();
				} else {
					FaceTalkUtil.showToast(TagSettingActivity.this, "修改失败！");
				}
			}
		}, FTUrl.getUpdateMemberInfo(), params, 7, null);
		MyHandler.putTask(task);

	}

	/**
	 * Reads mList and tagStrings directly, so notifyDataSetChanged after mList changes redraws
	 * every cell's selection state.
	 */
	class LiaotianhuatiAdapter extends BaseAdapter {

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

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int pos, View convetView, ViewGroup parent) {
			// A new view is inflated on every call, so colour, background and tag start from
			// NORMAL. They switch to SELCETED only when the cell's name is in tagStrings.
			convetView = LayoutInflater.from(TagSettingActivity.this).inflate(R.layout.ft_grid_item, null);
			TextView tv = (TextView) convetView.findViewById(R.id.text_item);
			tv.setTextColor(getResources().getColor(R.color.hui9b9));
			FaceTalkUtil.setTextViewBackGround(TagSettingActivity.this, tv, false);
			tv.setTag(NORMAL);
			if (tagStrings.size() != 0) {
				for (int i = 0; i < tagStrings.size(); i++) {
					if ((tagStrings.get(i).trim()).equals(mList.get(pos).getAsJsonObject().get("name").getAsString())) {
						tv.setTextColor(getResources().getColor(R.color.ft_red));
						FaceTalkUtil.setTextViewBackGround(TagSettingActivity.this, tv, true);
						tv.setTag(SELCETED);
					}
				}

			}
			tv.setText(mList.get(pos).get("name").getAsString().trim());
			return convetView;
		}

	}
}
