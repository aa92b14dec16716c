/*
 * Shows a server-ranked list of up to 20 users that can be filtered by rank type and tag. The
 * dialogs set the activity fields rank_type and tags, then call loadTankeList, which refills the
 * shared list in place and notifies RankingAdapter. loadTags fetches tags once and caches them in
 * tagsList. Tapping a row opens UserInfoActivity, and each row's favorite control calls guanzhu,
 * which reloads the list on success. A second, multi-select tag dialog collects names in
 * tagStrings and joins them with commas into tags.
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.widget.SingleChoiceWheelDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TankeRankingActivity extends TitleActivity {

	private ListView listView;
	private String rank_type; // 排序类别,默认评价最好:praise,"等级最高：level,"最多收藏"：favor
	/**
	 * Twenty rank badges indexed by row position. This matches the 20 rows requested in
	 * loadTankeList and the 20-row cap in getCount.
	 */
	private int[] levelImgs = { R.drawable.ranking_1st, R.drawable.ranking_2st, R.drawable.ranking_3st, R.drawable.ranking_4st, R.drawable.ranking_5st, R.drawable.ranking_6st, R.drawable.ranking_7st, R.drawable.ranking_8st, R.drawable.ranking_9st, R.drawable.ranking_10st, R.drawable.ranking_11st, R.drawable.ranking_12st,
			R.drawable.ranking_13st, R.drawable.ranking_14st, R.drawable.ranking_15st, R.drawable.ranking_16st, R.drawable.ranking_17st, R.drawable.ranking_18st, R.drawable.ranking_19st, R.drawable.ranking_20st };
	/**
	 * Indexed by levelVal - 1, so a levelVal of 1 selects small_t1; getView expects levelVal to be
	 * between 1 and 10.
	 */
	private int[] starLevel = {
			R.drawable.small_t1, R.drawable.small_t2, R.drawable.small_t3, R.drawable.small_t4, R.drawable.small_t5, 
			R.drawable.small_t6, R.drawable.small_t7, R.drawable.small_t8, R.drawable.small_t9, R.drawable.small_t10
	};

	/**
	 * Shared with RankingAdapter as the same instance. loadTankeList clears and refills it rather
	 * than replacing it, so the adapter sees the new rows and onItemClick reads matching
	 * positions.
	 */
	private List<JsonObject> list = new ArrayList<JsonObject>();
	RankingAdapter adapter;
	/**
	 * Stored as the tag of each row's favorite layout and passed to guanzhu, where only the value
	 * 1 counts as already favored.
	 */
	private static final int NOTLIKE = 0;
	private static final int ISLIKE = 1;
	/**
	 * An empty string means no tag filter. It holds a single tag from showTagDialog, or a
	 * comma-joined list from showTagDialog2.
	 */
	private String tags = "";
	private TextView tv_choose_tag;
	private TextView tv_choose_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rank_type must be set before initListView runs, because initListView issues the first
		// loadTankeList request.
		setContentView(R.layout.layout_tanke_ranking);
		rank_type = "praise";
		initTopView();
		initListView();
	}

	/**
	 * 设置排行榜容器
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.ranking_listView);
		adapter = new RankingAdapter(TankeRankingActivity.this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TankeRankingActivity.this, UserInfoActivity.class);
				final JsonObject object = list.get(position);
				intent.putExtra("type", 2);
				intent.putExtra("userid", object.get("id").getAsLong());
				intent.putExtra("userinfo", object.toString());
				startActivity(intent);
			}
		});
		// The first load runs before tv_choose_tag and tv_choose_type are looked up. This works
		// because the response arrives asynchronously and the callbacks only touch the list and
		// adapter.
		loadTankeList();
		RelativeLayout choose_tag = (RelativeLayout) findViewById(R.id.layout_choose_tag);
		RelativeLayout choose_type = (RelativeLayout) findViewById(R.id.layout_choose_type);
		choose_tag.setOnClickListener(on);
		choose_type.setOnClickListener(on);
		tv_choose_tag = (TextView) findViewById(R.id.ranking_choose_tag);
		tv_choose_type = (TextView) findViewById(R.id.ranking_choose_type);
	}
	View.OnClickListener on = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Any view other than the tag layout opens the type dialog, which covers
			// layout_choose_type.
			if (v.getId() == R.id.layout_choose_tag) {
				//标签
				if(tagsList == null){
					loadTags();
				}else{
					showTagDialog(tagsList);
				}
			}else {
				//类型
				showTypeDialog();
			}
		}
	};

	/**
	 * 显示排行榜类别对话框
	 */
	protected void showTypeDialog() {
		final ArrayList<String> mList = new ArrayList<String>();
		mList.add("评价最好");
		mList.add("等级最高");
		mList.add("最多收藏");
		SingleChoiceWheelDialog mDialog = new SingleChoiceWheelDialog(this, mList, tv_choose_type.getText().toString(), "选择排行类型");
		mDialog.setAddresskListener(new SingleChoiceWheelDialog.OnAddressCListener() {

			@Override
			public void onClick(String info) {
				String type;
				// Maps the chosen label to the server's orderBy value. Any label other than the
				// first two becomes "favor".
				if (info.equals("评价最好")) {
					type = "praise";
				} else if (info.equals("等级最高")) {
					type = "level";
				} else {
					type = "favor";
				}
				rank_type = type;
				loadTankeList();
				tv_choose_type.setText(info);
			}
		});
		mDialog.show();
	}
	/**
	 * 显示排行榜标签对话框
	 * @param mList2
	 */
	protected void showTagDialog(List<JsonObject> mList2) {
		final ArrayList<String> list = new ArrayList<String>();
		// 第一项为"全部类型"，其后为全部标签
		for (int i = 0; i <= mList2.size(); i++) {
			if(i != 0){
				list.add(mList2.get(i-1).get("name").getAsString());
			}else{
				list.add("全部类型");
			}
		}
		SingleChoiceWheelDialog mDialog = new SingleChoiceWheelDialog(this, list, tv_choose_tag.getText().toString(), "选择排行标签");
		mDialog.setAddresskListener(new SingleChoiceWheelDialog.OnAddressCListener() {

			@Override
			public void onClick(String info) {
				tv_choose_tag.setText(info);
				// Choosing the first entry clears the filter; any other choice filters by that
				// single tag name.
				if (info.equals("全部类型")) {
					tags = "";
				} else {
					tags = info;
				}
				loadTankeList();
				tv_choose_tag.setText(info);
			}
		});
		mDialog.show();
	}

	List<JsonObject> tagsList = null;

	protected void loadTags() {
		final String url = FTUrl.getTags();
		Params params = new Params();
		params.setData("type", 1);
		Task task = new Task(new HttpResponseInterface() {

			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				if (result.getCode().equals("0000")) {
					JsonArray array = result.getDataAsJsonArray();
					// Assigning tagsList here fills the cache checked in the click listener, so
					// later taps skip the request.
					tagsList = new ArrayList<JsonObject>();
					for (int i = 0; i < array.size(); i++) {
						tagsList.add(array.get(i).getAsJsonObject());
					}
					showTagDialog(tagsList);
				} else {
					return;
				}
			}
		}, url, params, 7, null);
		MyHandler.putTask(task);
	}

	/**
	 * 设置topview
	 */
	private void initTopView() {

		TextView topView = (TextView) findViewById(R.id.tv_title);
		topView.setText("谈客排行");
		ImageView leftBtn = (ImageView) findViewById(R.id.ibtn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		findViewById(R.id.ibtn_menu).setVisibility(View.GONE);
	}
/*
 * 标签对话框2
 */
	protected void showTagDialog2(List<JsonObject> list) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_tag_layout);
		dialog.setCanceledOnTouchOutside(true);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel_tv);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView sure = (TextView) dialog.findViewById(R.id.sure_tv);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds tags from scratch on every confirm. For example, the selections a, b
				// and c give "a,b,c", and no selections give an empty string, meaning no filter.
				tags = "";
				for (int i = 0; i < tagStrings.size(); i++) {
					if (i != tagStrings.size() - 1) {
						tags += tagStrings.get(i) + ",";
					} else {
						tags += tagStrings.get(i);
					}
				}
				tv_choose_tag.setText(tags);
				loadTankeList();
				dialog.dismiss();
			}
		});
		GridView gv = (GridView) dialog.findViewById(R.id.gridview_tag);
		gv.setAdapter(new TagAdapter(list));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView) (view.findViewById(R.id.text_item));

				// Each TextView's tag tracks its selection: 1 means unselected and 0 means
				// selected. TagAdapter sets this initial value, and each tap flips it while adding
				// the name to tagStrings or removing it.
				int tag = (Integer) tv.getTag();

				if (tag == 1) {

					tv.setTextColor(getResources().getColor(R.color.ft_red));
					FaceTalkUtil.setTextViewBackGround(TankeRankingActivity.this, tv, true);
					tagStrings.add(tv.getText().toString());
					tv.setTag(0);
				} else {

					tv.setTextColor(getResources().getColor(R.color.hui9b9));
					FaceTalkUtil.setTextViewBackGround(TankeRankingActivity.this, tv, false);
					tagStrings.remove(tv.getText().toString());
					tv.setTag(1);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 加载谈客列表
	 */
	protected void loadTankeList() {
		// Sends common params plus token and appid, with a data object carrying the user id, sort
		// order, tag filter and the first page of 20 rows.
		JsonObject params = FTUrl.getCommonParams();
		params.addProperty("token", Setting.getInstance().getValue("token"));
		params.addProperty("appid", Setting.getInstance().getAppId());
		JsonObject data = new JsonObject();
		data.addProperty("id", Setting.getInstance().getUserId());
		data.addProperty("orderBy", rank_type);
		data.addProperty("tags", tags);
		data.addProperty("rows", 20); // 显示20个列表
		data.addProperty("page", 1);
		params.add("data", data);
		Task task = new Task(new HttpResponseInterface() {

			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				// Only code "0000" replaces the rows. Any other code returns early and leaves the
				// current list and screen unchanged.
				if (result.getCode().equals("0000")) {
					list.clear();
					JsonArray ja = result.getDataAsJsonArray();
					for (int i = 0; i < ja.size(); i++) {
						list.add((JsonObject) ja.get(i));
					}
					adapter.notifyDataSetChanged();
				} else {
					return;
				}
			}
		}, FTUrl.getTanke(), params, 7, FaceTalkDialog.getInstance().getDialog(this));
		MyHandler.putTask(task);
	}

	/**
	 * Selections from showTagDialog2. The list outlives the dialog, so TagAdapter can re-highlight
	 * earlier picks when the dialog reopens.
	 */
	private List<String> tagStrings = new ArrayList<String>();

	/**
	 * Chooses between the favor and unfavor endpoints based on the row's current state. On success
	 * it updates the row's label at once and then reloads the list, so the server's isFavored
	 * value decides the final look of every row.
	 */
	private void guanzhu(int favoriteId, int like, final RelativeLayout layout) {
		JsonObject params = FTUrl.getCommonParams();
		JsonObject data = new JsonObject();
		data.addProperty("favoriteId", favoriteId);
		data.addProperty("id", Setting.getInstance().getUserId());
		params.addProperty("token", Setting.getInstance().getValue("token"));
		params.add("data", data);
		final TextView tv_like = (TextView) layout.findViewById(R.id.ranking_like_num);
		final TextView tv_like_tem = (TextView) layout.findViewById(R.id.like_tv_tem2);
		Task task;
		// Any value other than ISLIKE (1) is treated as not yet favored and sends a favor request.
		if (like != 1) {
			// 未收藏
			task = new Task(new HttpResponseInterface() {

				@Override
				public void handMsg(String val) {
					HttpResponseResult rt = new HttpResponseResult(val);
					if (rt.getCode().equals("0000")) {
						InfoPrinter.printLog("关注成功时" + val);
						FaceTalkUtil.showToast(getBaseContext(), "关注成功");
						tv_like.setTextColor(getResources().getColor(R.color.ft_red));
						tv_like_tem.setText("已收藏");
						tv_like_tem.setTextColor(getResources().getColor(R.color.ft_red));
						loadTankeList();
					} else {
						InfoPrinter.printLog("关注失败时" + val);
						FaceTalkUtil.showToast(getBaseContext(), "关注失败");
					}
				}
			}, FTUrl.getFavorMember(), params, 7, null);
		} else {
			// 已经收藏
			task = new Task(new HttpResponseInterface() {

				@Override
				public void handMsg(String val) {
					HttpResponseResult rt = new HttpResponseResult(val);
					if (rt.getCode().equals("0000")) {
						InfoPrinter.printLog("取消关注成功时" + val);
						FaceTalkUtil.showToast(getBaseContext(), "取消关注成功");
						tv_like_tem.setText("收藏");
						tv_like_tem.setTextColor(getResources().getColor(R.color.white));
						loadTankeList(); // 刷新列表
					} else {
						InfoPrinter.printLog("取消关注失败时" + val);
						FaceTalkUtil.showToast(getBaseContext(), "取消关注失败");
					}
				}
			}, FTUrl.getUnfavorMember(), params, 7, null);
		}
		MyHandler.putTask(task);
	}

	/*
	 * 讲话排行主题适配器
	 */
	class RankingAdapter extends BaseAdapter {

		Context context;
		List<JsonObject> mList;

		public RankingAdapter(Context context, List<JsonObject> mList) {
			super();
			this.context = context;
			this.mList = mList;
			// Builds the image options once per adapter, so every row reuses them. The same
			// default image covers loading, empty URIs and failed loads, and RGB_565 uses fewer
			// bytes per pixel than ARGB_8888.
			options = new DisplayImageOptions.Builder() // 头像设置
					.showStubImage(R.drawable.defaultimage) // 在ImageView加载过程中显示图片
					.showImageForEmptyUri(R.drawable.defaultimage) // image连接地址为空时
					.showImageOnFail(R.drawable.defaultimage) // image加载失败
					.cacheInMemory(true) // 加载图片时会在内存中加载缓存
					.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
					.displayer(new RoundedBitmapDisplayer(FaceTalkUtil.dip2px(context, 0))) // 设置用户加载图片task(这里是圆角图片显示)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		private DisplayImageOptions options;

		/**
		 * Never reports more than 20 rows even if the list grows. For example, a list of 25 gives
		 * 20 and a list of 3 gives 3, which keeps positions inside levelImgs.
		 */
		@Override
		public int getCount() {
			// 最多显示20条
			int size = 0;
			if (mList.size() > -1) {
				size = mList.size() > 20 ? 20 : mList.size();
			}
			return size;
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
		public View getView(final int position, View view, ViewGroup parent) {

			RankingViewHolder holder;

			// Inflates and caches the child views only when no recycled row is supplied. Recycled
			// rows reuse their holder from the view tag.
			if (view == null) {
				holder = new RankingViewHolder();
				getLayoutInflater();
				view = LayoutInflater.from(context).inflate(R.layout.tanke_ranking_item_layout, null);
				holder.iv_rank = (ImageView) view.findViewById(R.id.ranking_rank);
				holder.iv_headIcon = (ImageView) view.findViewById(R.id.ranking_headIcon);
				holder.iv_talker_lv = (ImageView) view.findViewById(R.id.userinfo_talker_iv);
				holder.tv_name_starLevel = (TextView) view.findViewById(R.id.ranking_name);
				holder.tv_like_num = (TextView) view.findViewById(R.id.ranking_like_num);
				holder.tv_like_rate = (TextView) view.findViewById(R.id.ranking_like_rate);
				holder.layout_like = (RelativeLayout) view.findViewById(R.id.layout_like);
				view.setTag(holder);
			} else {
				holder = (RankingViewHolder) view.getTag();
			}
			final JsonObject data = mList.get(position);
			if (position < 20)
				holder.iv_rank.setImageResource(levelImgs[position]);
			holder.iv_headIcon.setTag(position);
			// Loads the photo URL only when "photo" is present and non-empty; otherwise it shows
			// the default image.
			if (data.has("photo") && !data.get("photo").getAsString().equals("") && holder.iv_headIcon.getTag() != null && (Integer) holder.iv_headIcon.getTag() == position) {// 处理图片显示混乱
				ImageLoader.getInstance().displayImage(data.get("photo").getAsString(), holder.iv_headIcon, options);
			} else {
				holder.iv_headIcon.setImageResource(R.drawable.defaultimage);
			}
			holder.tv_like_num.setText(data.get("favoredCount").getAsString());
			if(data.has("praiseRate"))
				holder.tv_like_rate.setText(data.get("praiseRate").getAsString());
			TextView tv = (TextView) holder.layout_like.findViewById(R.id.like_tv_tem2);
			// 判断是否收藏
			if (data.get("isFavored").getAsString().equals("0")) {
				tv.setTextColor(getResources().getColor(R.color.hui9b9));
				holder.tv_like_num.setTextColor(getResources().getColor(R.color.hui9b9));
				tv.setText("收藏");
				holder.layout_like.setTag(NOTLIKE);
			} else {
				tv.setTextColor(getResources().getColor(R.color.ft_red));
				holder.tv_like_num.setTextColor(getResources().getColor(R.color.ft_red));
				tv.setText("已收藏");
				holder.layout_like.setTag(ISLIKE);
			}
			// A new listener is attached on every bind so that it captures the current row's data,
			// even when the view is recycled.
			holder.layout_like.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Compares the row's id with the logged-in user id and shows a toast instead
					// of sending a request when they match.
					if (data.get("id").getAsInt() == Setting.getInstance().getUserId()) {
						FaceTalkUtil.showToast(TankeRankingActivity.this, "亲，不能关注自己！！");
					} else {
						guanzhu(data.get("id").getAsInt(), (Integer) v.getTag(), (RelativeLayout) v);
					}
				}
			});
			holder.tv_name_starLevel.setText(data.get("nickname").getAsString());
			// Any sex value other than "M" gets the female color.
			if (!data.get("sex").getAsString().equals("M")) {
				holder.tv_name_starLevel.setTextColor(getResources().getColor(R.color.female));
			} else {
				holder.tv_name_starLevel.setTextColor(getResources().getColor(R.color.male));
			}
			// The level icon is hidden when levelVal is missing. Setting visibility in both
			// branches prevents a recycled row from keeping an earlier row's icon.
			if (data.has("levelVal")) {
				holder.iv_talker_lv.setVisibility(View.VISIBLE);
				final int level = data.get("levelVal").getAsInt();
				holder.iv_talker_lv.setImageResource(starLevel[level - 1]);
			}else{
				holder.iv_talker_lv.setVisibility(View.GONE);
			}
			return view;
		}

		class RankingViewHolder {
			ImageView iv_rank;
			ImageView iv_headIcon;
			ImageView iv_talker_lv;
			TextView tv_name_starLevel;
			TextView tv_like_num;
			TextView tv_like_rate;
			RelativeLayout layout_like;
		}
	}
	/*
	 * 标签
	 */
	class TagAdapter extends BaseAdapter {

		List<JsonObject> tList;

		public TagAdapter(List<JsonObject> tList) {
			super();
			this.tList = tList;
		}

		@Override
		public int getCount() {

			return tList.size();
		}

		@Override
		public Object getItem(int position) {

			return tList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int pos, View view, ViewGroup parent) {

			// Inflates a fresh view for each call instead of reusing the one passed in, so each
			// cell starts unselected with tag 1.
			view = LayoutInflater.from(TankeRankingActivity.this).inflate(R.layout.ft_grid_item, null);
			TextView tv = (TextView) view.findViewById(R.id.text_item);
			tv.setText(tList.get(pos).get("name").getAsString());
			tv.setTextColor(getResources().getColor(R.color.hui9b9));
			FaceTalkUtil.setTextViewBackGround(TankeRankingActivity.this, tv, false);
			tv.setTag(1);
			// Marks the cell selected (tag 0) if its name is already in tagStrings, which restores
			// earlier choices when the dialog reopens.
			for (int i = 0; i < tagStrings.size(); i++) {
				if (tList.get(pos).get("name").getAsString().equals(tagStrings.get(i))) {
					tv.setTextColor(getResources().getColor(R.color.ft_red));
					FaceTalkUtil.setTextViewBackGround(TankeRankingActivity.this, tv, true);
					tv.setTag(0);
				}
			}
			return view;
		}
	}
}
