/*
 * Shows a pull-to-refresh grid of users loaded from the server page by page, filtered by a row of
 * tag labels and by search values kept in Setting. onCreate registers with MessageDump, then
 * initView sends the first list request and builds the tag row, and initGridView wires paging and
 * item clicks. Every HTTP call goes through a MyHandler Task whose callback feeds parseMemberList
 * or the tag row. The fields page, currentTag, rows and the static Selected_Tag_Index are shared
 * state that each list request reads. Socket messages reach doAction, which opens call or stream
 * screens according to the message type.
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.LivePlayerDemoActivity;
import cn.soldafen.nodemediaclient.LivePublisherDemoActivity;
import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.socket.MessageParser;
import com.ft.facetalk.socket.ParentActivity;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.util.JsonParseUtils;
import com.ft.facetalk.util.MessageDump;
import com.ft.facetalk.widget.AccompanyAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TankeActivity extends ParentActivity implements IMsgCallback {

	private TextView ftTitleText;
	PullToRefreshGridView gv;
	private AccompanyAdapter mAdapter;
	/**
	 * Backing list shared with AccompanyAdapter; parseMemberList changes it and then notifies the
	 * adapter, and item clicks index it by grid position.
	 */
	private List<JsonObject> mList = new ArrayList<JsonObject>();

	/**
	 * Key returned by RegistryCallback; onDestroy hands it back to unregister this activity.
	 */
	private String mCallbackKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_accompany_me);
		mCallbackKey = MessageDump.getInstance().RegistryCallback(this);
		initTopView();
		FaceTalkUtil.setMarginStatusBar(findViewById(R.id.pr_title_bar), this, 0);
		initView();
		initGridView();
	}

	private void initTopView() {
		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
		ftTitleText.setText(getString(R.string.tanke));
		ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(TankeActivity.this, SearchTagActivity.class);
				it.putExtra("isTopic", false);
				// The search screen is started through the parent activity, so its result goes
				// there; onChildActivityResult matches on the same request code 1.
				TankeActivity.this.getParent().startActivityForResult(it, 1);

			}
		});

		// Container that addFullTags clears and refills with tag labels.
		criteria = (LinearLayout) findViewById(R.id.layout_criteria);
	}

	@SuppressLint("ResourceAsColor")
	protected void onChildActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			page = 1;
			Selected_Tag_Index = -1;
			array_tags = new JsonParser().parse(data.getStringExtra("tagsArray")).getAsJsonArray();
			addFullTags(array_tags);
			currentTag = "";
			loadTankeList(FaceTalkDialog.getInstance().getDialog(this), "id", Setting.getInstance().getUserId(), "sex", Setting.getInstance().getValue("tanke_search_sex"), "tags", currentTag, "idleStatus",
					Setting.getInstance().getValue("tanke_search_idleStatus"), "orderBy", Setting.getInstance().getValue("tanke_search_rankingType"), "age",
					Setting.getInstance().getValue("tanke_search_age"), "sex", Setting.getInstance().getValue("tanke_search_sex"), "page", page, "rows", rows);

		}
	}

	@SuppressLint("ResourceAsColor")
	private TextView getTextView() {
		int padding = FaceTalkUtil.dip2px(getBaseContext(), 3);
		TextView tv = new TextView(this);
		tv.setTextColor(getResources().getColor(R.color.hui9b9));
		tv.setPadding(0, padding, 0, padding);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, padding * 3, 0);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(12);
		TextPaint tp = tv.getPaint();
		tp.setAntiAlias(true);
		return tv;
	}

	/**
	 * Tags currently shown in the row; label tag i is the index into this array.
	 */
	protected JsonArray array_tags = new JsonArray();

	/**
	 * Label tags run from -1 to size-1, so an "all" label is always placed first. For example, 3
	 * tags give 4 labels tagged -1, 0, 1 and 2. Only real tags also carry their JSON object under
	 * R.id.tag_key, which the click listener uses to tell them apart from "all".
	 */
	protected void addFullTags(JsonArray array) {
		LayoutInflater inflater = LayoutInflater.from(this);
		criteria.removeAllViews();
		for (int i = -1; i < array.size(); i++) {
			View view = inflater.inflate(R.layout.ft_item_tag, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setTag(i);
			if (i == -1)
				tv.setText("全部");
			else {
				tv.setText(array.get(i).getAsJsonObject().get("name").getAsString());
				tv.setTag(R.id.tag_key, array.get(i));
			}
			tv.setOnClickListener(tv_tag_click_listener);
			TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
			tv_line.setVisibility(View.INVISIBLE);
			// Compares against the static selection, so callers must update Selected_Tag_Index
			// before redrawing or the highlight stays on the old label.
			if (i == Selected_Tag_Index) {
				tv_line.setVisibility(View.VISIBLE);
				tv.setTextColor(getResources().getColor(R.color.ft_red));
			}
			criteria.addView(view);
		}
	}

	/**
	 * Static, so the selection is shared by all instances; initView resets it with currentTag.
	 */
	protected static int Selected_Tag_Index = -1;

	/**
	 * Reads the clicked index from the view tag and redraws the row so the red text and underline
	 * move. It then sets currentTag to the tag name, or to "" for "all", and reloads from page 1
	 * with a dialog.
	 */
	View.OnClickListener tv_tag_click_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			page = 1;
			Selected_Tag_Index = Integer.parseInt(v.getTag().toString());
			if (v.getTag(R.id.tag_key) != null) {
				JsonObject object = (JsonObject) v.getTag(R.id.tag_key);
				currentTag = object.get("name").getAsString();
				addFullTags(array_tags);
			} else {
				addFullTags(array_tags);
				currentTag = "";
			}
			loadTankeList(FaceTalkDialog.getInstance().getDialog(TankeActivity.this), "id", Setting.getInstance().getUserId(), "sex", Setting.getInstance().getValue("tanke_search_sex"), "tags", currentTag, "idleStatus",
					Setting.getInstance().getValue("tanke_search_idleStatus"), "orderBy", Setting.getInstance().getValue("tanke_search_rankingType"), "age",
					Setting.getInstance().getValue("tanke_search_age"), "sex", Setting.getInstance().getValue("tanke_search_sex"), "page", page, "rows", rows);

		}
	};
	private TextView ftJoinBtn;
	Dialog selectDialog;
	private LinearLayout criteria;

	@SuppressWarnings("unused")
	class ViewHolder {
		public TextView nameView;
		public ImageView freeIcon;
		public RelativeLayout bgLayout;

		public RelativeLayout getBgLayout() {
			return bgLayout;
		}

		public void setBgLayout(RelativeLayout bgLayout) {
			this.bgLayout = bgLayout;
		}

		public ImageView getFreeIcon() {
			return freeIcon;
		}

		public void setFreeIcon(ImageView freeIcon) {
			this.freeIcon = freeIcon;
		}

		public TextView getNameView() {
			return nameView;
		}

		public void setNameView(TextView nameView) {
			this.nameView = nameView;
		}

	}

	@SuppressWarnings("unused")
	class ViewHolder1 {
		public TextView title;
		public LinearLayout itemLayout;

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}

		public LinearLayout getItemLayout() {
			return itemLayout;
		}

		public void setItemLayout(LinearLayout itemLayout) {
			this.itemLayout = itemLayout;
		}

	}

	private boolean dataIsEnd = false;

	public boolean isIdle = false;
	/**
	 * One-based page number. It is reset to 1 on every refresh or filter change, and
	 * parseMemberList clears the list whenever it is 1 at response time.
	 */
	int page = 1;
	private String currentTag = "";
	/**
	 * Page size, also used by isAllDataLoaded and by the next-page calculation.
	 */
	private int rows = 21;

	public void initGridView() {
		gv = (PullToRefreshGridView) findViewById(R.id.ft_me_grid_view);
		mAdapter = new AccompanyAdapter(this, mList);
		gv.getRefreshableView().setAdapter(mAdapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
		gv.setMode(PullToRefreshBase.Mode.BOTH);
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 1;
				loadTankeList(null, "id", Setting.getInstance().getUserId(), "sex", Setting.getInstance().getValue("tanke_search_sex"), "tags", currentTag, "idleStatus",
						Setting.getInstance().getValue("tanke_search_idleStatus"), "orderBy", Setting.getInstance().getValue("tanke_search_rankingType"), "age",
						Setting.getInstance().getValue("tanke_search_age"), "sex", Setting.getInstance().getValue("tanke_search_sex"), "page", page, "rows", rows);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// When no more data is expected, no request is sent, and the refresh indicator is
				// closed after 1000 ms.
				if (isAllDataLoaded()) {
					gv.postDelayed(new Runnable() {
						@Override
						public void run() {
							gv.onRefreshComplete();
						}
					}, 1000);

				} else {
					// The next page is derived from the items held. For example, 42 items / 21 + 1
					// = page 3.
					page = mAdapter.getCount() / rows + 1;
					loadTankeList(null, "id", Setting.getInstance().getUserId(), "tags", currentTag, "idleStatus", Setting.getInstance().getValue("tanke_search_idleStatus"), "orderBy",
							Setting.getInstance().getValue("tanke_search_rankingType"), "age", Setting.getInstance().getValue("tanke_search_age"), "sex",
							Setting.getInstance().getValue("tanke_search_sex"), "page", page, "rows", rows);

				}
			}
		});

		gv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into mList because the adapter was built on the same
				// list.
				JsonObject object = mList.get(position);
				Intent intent = new Intent(TankeActivity.this, UserInfoActivity.class);
				intent.putExtra("type", 2);
				// Each item needs a numeric "id"; JsonObject.get returns null for a missing key,
				// so getAsLong would throw.
				intent.putExtra("userid", object.get("id").getAsLong());
				intent.putExtra("userinfo", object.toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * A count that is not a multiple of rows is taken as a short last page. For example, 21 items
	 * gives false, so page 2 is requested, while 30 gives true. With 0 items the result is false,
	 * so a pull-up requests page 1 again. If the last page is exactly full, one more request is
	 * made.
	 */
	protected boolean isAllDataLoaded() {
		return mAdapter.getCount() % rows != 0;
	}

	/**
	 * Ends the refresh indicator, then replaces the list on page 1 and appends to it on later
	 * pages.
	 */
	protected void parseMemberList(JsonArray array) {
		gv.onRefreshComplete();
		if (page == 1)
			mList.clear();
		for (int i = 0; i < array.size(); i++) {
			mList.add(array.get(i).getAsJsonObject());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMsg(AppMessage msg) {
		msg.getMessageType();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the key from onCreate; nulling it afterwards keeps it from being reused.
		MessageDump.getInstance().UnRegistryCallback(mCallbackKey);
		mCallbackKey = null;
	}

	@Override
	protected void doAction(String message) {

		if (message == null || "".equalsIgnoreCase(message)) {
			return;
		}

		MessageParser messageParser = new MessageParser(message);

		if (messageParser != null && messageParser.getRecUid() == Setting.getInstance().getUserId()) {
			if (messageParser != null && messageParser.getRecUid() == Setting.getInstance().getUserId()) {
				if (messageParser.getType().equalsIgnoreCase("video_called")) {
					Intent intent = new Intent(this, LivePlayerDemoActivity.class);
					intent.putExtra("rtmpRix", "ft" + messageParser.getRecUid());// 入房匹配流
					intent.putExtra("messageValue", message);
					startActivity(intent);
				} else if (messageParser.getType().equalsIgnoreCase("video_call")) {
					Intent intent = new Intent(this, CalledActivity.class);
					intent.putExtra("messageValue", message);
					startActivity(intent);

				} else if (messageParser.getType().equalsIgnoreCase("play_interrupt")) {
					Intent intent = new Intent(this, ContentMainActivity.class);
					intent.putExtra("player", 1);
					startActivity(intent);

				} else if (messageParser.getType().equalsIgnoreCase("pub_interrupt")) {
					Intent intent = new Intent(this, ContentMainActivity.class);
					intent.putExtra("publisher", 1);
					startActivity(intent);

				} else if (messageParser.getType().equalsIgnoreCase("video_call_me")) {// ta打视频给我，type==0
					Intent intent = new Intent(this, CalledActivity.class);
					intent.putExtra("messageValue", message);
					intent.putExtra("type", 0);
					startActivity(intent);
				} else if (messageParser.getType().equalsIgnoreCase("video_call_him")) {// 我打给ta，type==1
					Intent intent = new Intent(this, CalledActivity.class);
					intent.putExtra("messageValue", message);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else if (messageParser.getType().equalsIgnoreCase("video_called_him")) {
					Intent intent = new Intent(this, LivePlayerDemoActivity.class);
					intent.putExtra("rtmpRix", "ft" + messageParser.getSendUid());// 入房匹配流
					intent.putExtra("messageValue", message);
					startActivity(intent);

				} else if (messageParser.getType().equalsIgnoreCase("video_called_me")) {
					Intent intent = new Intent(this, LivePublisherDemoActivity.class);
					intent.putExtra("rtmpRix", "ft" + messageParser.getSendUid());// 入房匹配流
					intent.putExtra("messageValue", message);
					startActivity(intent);

				}
			}
		}
	}

	public void showMsg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Posts the user id to the apply-status URL with a progress dialog. Reply code 3001 opens the
	 * submit-success screen, 3000 opens the illustration screen, and 0000 opens AsTalkerActivity.
	 * Any other code opens nothing.
	 */
	private void testIsApply() {
		Params params = new Params();
		params.setData("id", Setting.getInstance().getUserId());
		MyHandler.putTask(new Task(new HttpResponseInterface() {

			@Override
			public void handMsg(String jsonStr) {
				HttpResponseResult result = new HttpResponseResult(jsonStr);
				InfoPrinter.printLog("showsss" + jsonStr);
				if (result.getCode().equals("3001")) {
					Intent it = new Intent(TankeActivity.this, SubmitSuccessActivity.class);
					TankeActivity.this.startActivity(it);
				} else if (result.getCode().equals("3000")) {
					Intent it = new Intent(TankeActivity.this, ToBeTankeIllustrationActivity.class);
					TankeActivity.this.startActivity(it);
				} else if (result.getCode().equals("0000")) {
					Intent it = new Intent(TankeActivity.this, AsTalkerActivity.class);
					TankeActivity.this.startActivity(it);
				}
			}
		}, FTUrl.isApplyingTank(), params, 7, FaceTalkDialog.getInstance().getDialog(this)));
	}

	private void initView() {
		ftJoinBtn = (TextView) findViewById(R.id.right_bt_text);
		ftJoinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A stored "type" of "2" sends the user straight to AsTalkerActivity with a toast;
				// otherwise the server is asked for the application status.
				if (Setting.getInstance().getValue("type").equals("2")) {
					FaceTalkUtil.showToast(TankeActivity.this, "您已经是谈客了！");
					Intent it = new Intent(TankeActivity.this, AsTalkerActivity.class);
					TankeActivity.this.startActivity(it);

					return;
				} else {
					testIsApply();
					return;
				}
			}
		});
		// Clears the tag selection, since the static index may still hold a value from another
		// instance.
		currentTag = "";
		Selected_Tag_Index = -1;
		loadTankeList(null, "id", Setting.getInstance().getUserId(), "sex", Setting.getInstance().getValue("tanke_search_sex"), "tags", currentTag, "idleStatus",
				Setting.getInstance().getValue("tanke_search_idleStatus"), "orderBy", Setting.getInstance().getValue("tanke_search_rankingType"), "age",
				Setting.getInstance().getValue("tanke_search_age"), "sex", Setting.getInstance().getValue("tanke_search_sex"), "page", page, "rows", rows);

		// Starts from the tag list cached by loadTags. An empty saved search or "quanbu" shows all
		// cached tags. Otherwise only cached tags named in the comma list are kept, in the order
		// of that list. For example, "a,b" against cached [b,c,a] gives [a,b]; names missing from
		// the cache are dropped.
		JsonArray array_tags_temp = new JsonParseUtils(Setting.getInstance().getValue("tags_tanke")).getJsonArray();
		if (Setting.getInstance().getValue("tanke_search_tags").equals("") || Setting.getInstance().getValue("tanke_search_tags").equals("quanbu")) {
			array_tags = array_tags_temp;
		} else {
			String[] sts = Setting.getInstance().getValue("tanke_search_tags").split(",");
			for (int i = 0; i < sts.length; i++) {
				for (int j = 0; j < array_tags_temp.size(); j++) {
					if (sts[i].equals(array_tags_temp.get(j).getAsJsonObject().get("name").getAsString())) {
						array_tags.add(array_tags_temp.get(j).getAsJsonObject());
					}
				}

			}
		}

		// An empty flag means the first load, and in that case the tag row is drawn by the
		// loadTags callback instead.
		if (!Setting.getInstance().getValue("isFristLoadTankeTag").equals(""))
			addFullTags(array_tags);
		loadTags();
	}

	/**
	 * Fetches tags with type 1 and no dialog. On code 0000 during the first load, it shows every
	 * returned tag and stores "quanbu" plus the flag. Every success caches the array in
	 * "tags_tanke" for the next initView.
	 */
	protected void loadTags() {
		String url = FTUrl.getTags();
		Params params = new Params();
		params.setData("type", 1);
		Task task = new Task(new HttpResponseInterface() {

			@Override
			public void handMsg(String jsonStr) {
				HttpResponseResult result = new HttpResponseResult(jsonStr);
				/* 成功返回 */
				if (result.getCode().equals("0000")) {
					JsonArray array = result.getDataAsJsonArray();
					if (Setting.getInstance().getValue("isFristLoadTankeTag").equals("")) {
						array_tags = array;
						addFullTags(array_tags);
						Setting.getInstance().setValue("tanke_search_tags", "quanbu");
						Setting.getInstance().setValue("isFristLoadTankeTag", "suibian");

					}
					Setting.getInstance().setValue("tags_tanke", array.toString());

				}
			}
		}, url, params, 7, null);
		MyHandler.putTask(task);
	}

	/**
	 * The varargs are alternating key/value pairs passed to Params.setData, with appid added. A
	 * 0000 reply feeds parseMemberList, and any other reply only ends the refresh indicator. Pull
	 * gestures and the first load pass a null dialog.
	 */
	protected void loadTankeList(Dialog dialog, Object... strings) {
		Params params = new Params();
		params.setAppid(Setting.getInstance().getAppId());
		params.setData(strings);

		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String value) {
				HttpResponseResult result = new HttpResponseResult(value);
				if (result.getCode().equals("0000")) {
					parseMemberList(result.getDataAsJsonArray());
				} else {
					gv.onRefreshComplete();
				}
			}
		}, FTUrl.getTanke(), params, 7, dialog);
		MyHandler.putTask(task);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计时长
		MobclickAgent.onPause(this);
	}

	/**
	 * Paired with MobclickAgent.onPause so Umeng analytics can time the session.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
