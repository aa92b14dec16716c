/*
 * Lets the user pick search filters (ranking order, sex, age range and a set of tags) for one of
 * two searches chosen by the boolean extra isTopic. Each search keeps its values under its own key
 * prefix in Setting. onCreate loads the saved values into fields, and initView shows them and
 * builds the tag grid. The wheel dialogs change only the fields and labels. Nothing is written
 * back until the confirm view is clicked, which saves every field and returns the chosen tag
 * objects; the cancel view just finishes.
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.widget.SingleChoiceWheelDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class SearchTagActivity extends TitleActivity {

	private TextView age;
	private TextView sex;
	private String age_str;
	private String sex_str;
	private String rankingType_str;
	private String idleStatus_str;
	private TextView ranking_type;
	/**
	 * Saved tag names from settings: either the single sentinel 'quanbu' or the stored string
	 * split on commas. Only initView reads it, to preselect tags.
	 */
	String[] tag_strs;
	/**
	 * Tag catalogue parsed from the 'tags' or 'tags_tanke' setting. Grid positions index straight
	 * into it, so its order must match the adapter's text array.
	 */
	private JsonArray ja;
	/**
	 * Currently selected tag objects, in selection order. The grid click handler, the adapter's
	 * highlighting and the confirm handler all share this list.
	 */
	private ArrayList<JsonObject> search_tags = new ArrayList<JsonObject>();
	/**
	 * Replaced in onCreate by the 'isTopic' extra, which falls back to false when absent and so
	 * selects the 'tanke_' setting keys.
	 */
	boolean isTopic = true;

	/**
	 * Pages through a supplied fragment list by position; the list is only set by the two-argument
	 * constructor.
	 */
	class VPAdapter extends FragmentPagerAdapter {
		public VPAdapter(FragmentManager fm) {
			super(fm);
		}

		public VPAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		ArrayList<Fragment> list;

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_filter_dialog_view);
		isTopic = getIntent().getBooleanExtra("isTopic", false);
		String tags_str;
		// Each field is read under the prefix chosen by isTopic, and the confirm handler writes it
		// back under the same key.
		if (isTopic) {
			age_str = Setting.getInstance().getValue("topic_search_age");
			sex_str = Setting.getInstance().getValue("topic_search_sex");
			tags_str = Setting.getInstance().getValue("topic_search_tags");
			rankingType_str = Setting.getInstance().getValue(
					"topic_search_rankingType");
			idleStatus_str = Setting.getInstance().getValue(
					"topic_search_idleStatus");
		} else {
			age_str = Setting.getInstance().getValue("tanke_search_age");
			sex_str = Setting.getInstance().getValue("tanke_search_sex");
			tags_str = Setting.getInstance().getValue("tanke_search_tags");
			rankingType_str = Setting.getInstance().getValue(
					"tanke_search_rankingType");
			idleStatus_str = Setting.getInstance().getValue(
					"tanke_search_idleStatus");
		}
		// The sentinel is kept as a single entry so initView can test tag_strs[0] and select every
		// tag; otherwise a saved 'A,B' becomes ['A','B'].
		if (tags_str.equals("quanbu")) {
			tag_strs = new String[1];
			tag_strs[0] = tags_str;
		} else {
			tag_strs = tags_str.split(",");
		}
		initView();
	}

	private void initView() {
		TextView qxText = (TextView) findViewById(R.id.qx_text);
		TextView qdText = (TextView) findViewById(R.id.qd_text);

		qxText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		qdText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields hold either the loaded settings or whatever the dialogs set, so
				// filters the user did not change are saved back unchanged.
				if (isTopic) {
					Setting.getInstance().setValue("topic_search_rankingType",
							rankingType_str);
				} else {
					Setting.getInstance().setValue("tanke_search_rankingType",
							rankingType_str);
				}

				// Joins the selected names with commas and no trailing comma: selecting A then B
				// gives 'A,B', and selecting nothing gives an empty string. A saved 'quanbu' is
				// thus replaced by an explicit list of names.
				String tagNames = "";
				for (int i = 0; i < search_tags.size(); i++) {
					if (i != search_tags.size() - 1) {
						tagNames = tagNames
								+ search_tags.get(i).getAsJsonObject()
										.get("name").getAsString() + ",";
					} else {
						tagNames = tagNames
								+ search_tags.get(i).getAsJsonObject()
										.get("name").getAsString();
					}
				}

				if (isTopic) {
					Setting.getInstance().setValue("topic_search_tags", tagNames);
				} else {
					Setting.getInstance().setValue("tanke_search_tags", tagNames);
				}
				
				if (isTopic) {
					Setting.getInstance().setValue("topic_search_sex", 
							sex_str);
				} else {
					Setting.getInstance().setValue("tanke_search_sex", 
							sex_str);
				}
				
				if (isTopic) {
					Setting.getInstance().setValue("topic_search_age", 
							age_str);
				} else {
					Setting.getInstance().setValue("tanke_search_age", 
							age_str);
				}
				
				if (isTopic) {
					Setting.getInstance().setValue("topic_search_idleStatus", 
							idleStatus_str);
				} else {
					Setting.getInstance().setValue("tanke_search_idleStatus", 
							idleStatus_str);
				}

				Intent it = new Intent();
				// The caller gets the selected tag objects as a JSON array string.
				it.putExtra("tagsArray", search_tags.toString());
				setResult(RESULT_OK, it);

				finish();
			}
		});

		findViewById(R.id.ranking_type_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initDialogRankingType();
					}

				});
		ranking_type = (TextView) findViewById(R.id.ranking_type_tv);
		// The label comes from the saved settings, not the fields. If both keys are empty or the
		// ranking code is the default one, the first option shows. Otherwise the ranking code, or
		// an idle status of '1', picks the label. If none of these matches, the layout's own text
		// stays.
		if (isTopic) {
			if ((Setting.getInstance().getValue("topic_search_rankingType")
					.equals("") && Setting.getInstance()
					.getValue("topic_search_idleStatus").equals(""))
					|| Setting.getInstance()
							.getValue("topic_search_rankingType")
							.equals("gmtCreate")) {
				ranking_type.setText("最新发布");
			} else if (Setting.getInstance()
					.getValue("topic_search_rankingType").equals("useCount")) {
				ranking_type.setText("话题热度");
			} else if (Setting.getInstance()
					.getValue("topic_search_idleStatus").equals("1")) {
				ranking_type.setText("发布者在线");
			}
		} else {
			if ((Setting.getInstance().getValue("tanke_search_rankingType")
					.equals("") && Setting.getInstance()
					.getValue("tanke_search_idleStatus").equals(""))
					|| Setting.getInstance()
							.getValue("tanke_search_rankingType")
							.equals("register")) {
				ranking_type.setText("最新注册");
			} else if (Setting.getInstance()
					.getValue("tanke_search_rankingType").equals("praise")) {
				ranking_type.setText("最多好评");
			} else if (Setting.getInstance()
					.getValue("tanke_search_idleStatus").equals("1")) {
				ranking_type.setText("最近在线");
			}
		}

		sex = (TextView) findViewById(R.id.sex_tv);
		// The stored codes 'F' and 'M' map to labels, and any other non-empty code clears the
		// text. An empty code leaves the layout text as it is.
		if (!sex_str.equals("")) {
			if (sex_str.equals("F")) {
				sex.setText("女");
			} else if (sex_str.equals("M")) {
				sex.setText("男");
			} else {
				sex.setText("");
			}
		}
		// The text view and its whole row both open the same sex dialog.
		sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDialogSex();
			}
		});

		age = (TextView) findViewById(R.id.age_tv);
		if (!age_str.equals("")) {
			age.setText(age_str);
		}
		RelativeLayout age_layout = (RelativeLayout) findViewById(R.id.age_layout);
		age_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDialogAge();
			}
		});

		RelativeLayout sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
		sex_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDialogSex();
			}
		});

		GridView themeGv = (GridView) findViewById(R.id.ft_theme_grid_view);
		// Names and preselection are both taken in catalogue order, so themeTextValues[i] always
		// describes ja.get(i).
		if (isTopic) {
			ja = (JsonArray) new JsonParser().parse(Setting.getInstance()
					.getValue("tags"));
		} else {
			ja = (JsonArray) new JsonParser().parse(Setting.getInstance()
					.getValue("tags_tanke"));
		}

		String[] themeTextValues = new String[ja.size()];
		// With the sentinel, every catalogue tag starts selected. Otherwise a tag is added once
		// per matching saved name, so a name saved twice adds the object twice.
		if (tag_strs[0].equals("quanbu")) {
			for (int i = 0; i < ja.size(); i++) {
				themeTextValues[i] = ja.get(i).getAsJsonObject().get("name")
						.getAsString();
				search_tags.add(ja.get(i).getAsJsonObject());
			}
		} else {
			for (int i = 0; i < ja.size(); i++) {
				themeTextValues[i] = ja.get(i).getAsJsonObject().get("name")
						.getAsString();
				for (int j = 0; j < tag_strs.length; j++) {
					if (themeTextValues[i].equals(tag_strs[j])) {
						search_tags.add(ja.get(i).getAsJsonObject());
					}
				}
			}
		}
		themeGv.setAdapter(new TopicTagAdapter(this, themeTextValues));
		themeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The title's tag is a state flag set by the adapter: 1 means not selected and 0
				// means selected. A click flips the flag, recolours the cell, and adds or removes
				// ja.get(position) in search_tags. remove matches by JSON content and takes out
				// the first equal object.
				if (v.getTag() != null) {
					ViewHolder viewHolder = (ViewHolder) v.getTag();
					int choose = (Integer) viewHolder.title.getTag();
					if (choose == 1) {
						viewHolder.title.setTextColor(getResources().getColor(
								R.color.ft_red));
						FaceTalkUtil.setTextViewBackGround(
								SearchTagActivity.this, viewHolder.title, true);
						search_tags.add(ja.get(position).getAsJsonObject());
						viewHolder.title.setTag(0);
					} else {
						viewHolder.title.setTextColor(getResources().getColor(
								R.color.hui9b9));
						FaceTalkUtil.setTextViewBackGround(
								SearchTagActivity.this, viewHolder.title, false);
						search_tags.remove(ja.get(position).getAsJsonObject());
						viewHolder.title.setTag(1);
					}
				}
			}
		});
	}

	/**
	 * The options depend on isTopic, and the current label is passed to the dialog as its starting
	 * choice.
	 */
	protected void initDialogRankingType() {
		ArrayList<String> mList = new ArrayList<String>();
		if (isTopic) {
			mList.add("最新发布");
			mList.add("发布者在线");
			mList.add("话题热度");
		} else {
			mList.add("最新注册");
			mList.add("最近在线");
			mList.add("最多好评");
		}
		SingleChoiceWheelDialog mDialog = new SingleChoiceWheelDialog(this,
				mList, ranking_type.getText().toString(), "选择排序方式");
		mDialog.setAddresskListener(new SingleChoiceWheelDialog.OnAddressCListener() {
			@Override
			public void onClick(String province) {
				ranking_type.setText(province);

				// Both codes are cleared first so that at most one is set after a choice. Ranking
				// options set rankingType_str, and the online options set idleStatus_str to '1'. A
				// label outside the switch leaves both empty.
				idleStatus_str = "";
				rankingType_str = "";
				switch (province) {
				case "最新发布":
					ranking_type.setText("最新发布");
					rankingType_str = "gmtCreate";
					break;
				case "最新注册":
					ranking_type.setText("最新注册");
					rankingType_str = "register";
					break;
				case "最近在线":
					ranking_type.setText("最近在线");
					idleStatus_str = "1";
					break;
				case "发布者在线":
					ranking_type.setText("发布者在线");
					idleStatus_str = "1";
					break;
				case "最多好评":
					ranking_type.setText("最多好评");
					rankingType_str = "praise";
					break;
				case "话题热度":
					ranking_type.setText("话题热度");
					rankingType_str = "useCount";
					break;
				}
			}
		});
		mDialog.show();
	}

	protected void initDialogSex() {
		ArrayList<String> mList = new ArrayList<String>();
		mList.add("全部");
		mList.add("男");
		mList.add("女");
		SingleChoiceWheelDialog mDialog = new SingleChoiceWheelDialog(this,
				mList, sex.getText().toString(), "选择性别");
		mDialog.setAddresskListener(new SingleChoiceWheelDialog.OnAddressCListener() {
			@Override
			public void onClick(String province) {
				sex.setText(province);

				// Maps the picked label to its stored code: the first option clears sex_str, and
				// the others give 'M' or 'F'.
				switch (province) {
				case "全部":
					sex.setText("全部");
					sex_str = "";
					break;
				case "男":
					sex.setText("男");
					sex_str = "M";
					break;
				case "女":
					sex.setText("女");
					sex_str = "F";
					break;
				}
			}
		});
		mDialog.show();
	}

	protected void initDialogAge() {
		ArrayList<String> mList = new ArrayList<String>();
		mList.add("全部");
		mList.add("18以下");
		mList.add("18-22");
		mList.add("23-26");
		mList.add("27-35");
		mList.add("35以上");
		SingleChoiceWheelDialog mDialog = new SingleChoiceWheelDialog(this,
				mList, age.getText().toString(), "选择年龄");
		mDialog.setAddresskListener(new SingleChoiceWheelDialog.OnAddressCListener() {
			@Override
			public void onClick(String province) {
				age.setText(province);

				// The first option stores an empty age; any range is stored as its label text, for
				// example '18-22'.
				age_str = province.equals("全部") ? "" : province;
			}
		});
		mDialog.show();
	}

	/**
	 * Grid adapter over the tag names; getItem and getItemId simply return the position.
	 */
	public class TopicTagAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private String[] textValues;

		TopicTagAdapter(Context context, String[] textValues) {
			this.context = context;
			this.textValues = textValues;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return textValues.length;
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh view and ignores convertView, so every cell's flag is
			// rebuilt from search_tags rather than carried over from a recycled view.
			View view = inflater.inflate(R.layout.ft_grid_item, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.text_item);
			viewHolder.title.setTag(0);

			view.setTag(viewHolder);

			viewHolder.title.setText(textValues[position]);
			viewHolder.title.setTextColor(getResources().getColor(
					R.color.hui9b9));

			FaceTalkUtil.setTextViewBackGround(SearchTagActivity.this,
					viewHolder.title, false);
			viewHolder.title.setTag(1);

			// Highlights the cell and marks it selected (flag 0) when its name equals the name of
			// any selected tag.
			for (int i = 0; i < search_tags.size(); i++) {
				if (textValues[position].equals(search_tags.get(i)
						.getAsJsonObject().get("name").getAsString())) {
					viewHolder.title.setTextColor(getResources().getColor(
							R.color.ft_red));
					FaceTalkUtil.setTextViewBackGround(SearchTagActivity.this,
							viewHolder.title, true);
					viewHolder.title.setTag(0);
				}
			}

			return view;
		}
	}

	/**
	 * Stored as each grid cell's tag so that the click handler can reach the title view and its
	 * selection flag.
	 */
	public class ViewHolder {
		public TextView title;

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}
	}
}
