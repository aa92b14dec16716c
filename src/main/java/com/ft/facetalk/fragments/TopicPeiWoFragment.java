/*
 * Shows a paged list of entries fetched from one of two URLs, chosen by the "isPeiWo" argument,
 * with a strip of tag filters above it. Every request sends the same parameter set, 20 rows per
 * page, with the current page, tag and stored search settings, and all replies go to
 * interfaceHandler. That handler replaces the list on page 1, appends on later pages, and marks
 * the data as ended when a reply has other than 20 rows. The tag strip is first built from cached
 * settings, then refreshed from the server by loadTags. Taps on the strip reset paging and reload
 * with the chosen tag. The view also registers a receiver for context start and close broadcasts
 * before calling startContext, and offers a tap-to-retry tip.
 */
package com.ft.facetalk.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.FacetalkApp;
import com.ft.facetalk.Setting;
import com.ft.facetalk.control.QavsdkControl;
import com.ft.facetalk.control.StartContextReceiver;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.main.SearchTagActivity;
import com.ft.facetalk.main.TopicReDetailActivity;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.util.JsonParseUtils;
import com.ft.facetalk.widget.PeiWoAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TopicPeiWoFragment extends Fragment {
	private View v;
	protected LinearLayout mLayout_tags;
	/**
	 * Set by interfaceHandler when a reply has other than 20 rows; while true, pull-up sends no
	 * request.
	 */
	private boolean dataIsEnd = false;
	protected PullToRefreshListView listView;
	protected PeiWoAdapter mTopicAdapter;// 话题
	protected  List<JsonObject> mList = new ArrayList<JsonObject>();// 项目
	protected JsonArray array_tags = new JsonArray();
	protected String topicLoadUrl = "";
	/**
	 * One-based page sent with each request; interfaceHandler reads it when the reply arrives, and
	 * a value of 1 means replace the list rather than append.
	 */
	protected int page = 1;
	/**
	 * Sent as the "tags" request parameter; updateList and initView reset it to empty.
	 */
	protected String currentTag = "";
	protected TextView tv_tips;
	private View no_v;
	/**
	 * Holds the return value of the latest startContext call.
	 */
	protected int mLoginErrorCode = 0;
	protected QavsdkControl mQavsdkControl;
	/** 实现上下文初始化完成的广播接受者 */
	StartContextReceiver mBroadcastReceiver;
	protected long userId = 0;
	Dialog mDialog = null;
	/**
	 * Request "type" value: 2 for the isPeiWo list, 1 otherwise.
	 */
	private int HUATI;
	/**
	 * Static, so it is shared by every instance. -1 is the leading "全部" entry; 0 or more is an
	 * index into array_tags that addFullTags highlights.
	 */
	protected static int Selected_Tag_Index = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.ft_topic_list, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mQavsdkControl =  ((FacetalkApp) getActivity().getApplication()).getQavsdkControl();
		userId = Setting.getInstance().getUserId();
		// A missing key reads as false, so the fragment then uses the PeiTa URL and type 1;
		// getArguments must not be null.
		boolean isPeiWo = getArguments().getBoolean("isPeiWo");
		if (isPeiWo) {
			topicLoadUrl = FTUrl.getPeiWoList();
			HUATI = 2;
		} else {
			topicLoadUrl = FTUrl.getPeiTaList();
			HUATI = 1;
		}
		initView();
	}

	/**
	 * @函数功能: 更新，重新加载数据
	 * @函数名称 :updateList
	 * @返回值: void
	 */
	public void updateList() {
		// Restarts at page 1 with no tag; the progress dialog is built on the parent activity.
		page = 1;
		currentTag = "";
		loadPeiWoList(FaceTalkDialog.getInstance().getDialog(
				getActivity().getParent()),
				new Object[] { "type", HUATI, "id",
						Setting.getInstance().getUserId(), "page", page,
						"rows", 20, "tags", currentTag, "age",
						Setting.getInstance().getValue("topic_search_age"),
						"sex",
						Setting.getInstance().getValue("topic_search_sex"),
						"idleStatus",
						Setting.getInstance().getValue(
								"topic_search_idleStatus"), "orderBy",
						Setting.getInstance().getValue(
								"topic_search_rankingType"), });
	}

	/**
	 * @函数功能:更新顶部的标签
	 * @函数名称 :updateTitleTag
	 * @参数: @param tagsArray
	 * @返回值: void
	 */
	public void updateTitleTag(String tagsArray) {
		Selected_Tag_Index = -1;
		// 标签，可能是 选中的标签
		array_tags = new JsonParser().parse(tagsArray).getAsJsonArray();
		addFullTags(array_tags);
	}

	protected void initView() {
		v.findViewById(R.id.layout_top).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(getActivity(),
								SearchTagActivity.class);
						it.putExtra("isTopic", true);
						// Started from the parent activity with request code 0, so the result is
						// delivered to the parent rather than to this fragment.
						getActivity().getParent().startActivityForResult(it, 0);
					}
				});
		listView = (PullToRefreshListView) v.findViewById(R.id.ft_list_topic);
		mTopicAdapter = new PeiWoAdapter(getActivity(), mList);
		mLayout_tags = (LinearLayout) v.findViewById(R.id.layout_tags);
		tv_tips = (TextView) v.findViewById(R.id.tv_tips);
		// 下拉加载
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Footer stays hidden until a short page marks the end of the data.
		no_v = LayoutInflater.from(getActivity()).inflate(
				R.layout.no_content_footer, null);
		no_v.setVisibility(View.GONE);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				dataIsEnd = false;
				// No dialog is passed here, because the pull indicator already shows progress;
				// dataIsEnd is cleared so paging can resume.
				loadPeiWoList(null, new Object[] { "type", HUATI, "id",
						Setting.getInstance().getUserId(), "page", page,
						"rows", 20, "tags", currentTag, "age",
						Setting.getInstance().getValue("topic_search_age"),
						"sex",
						Setting.getInstance().getValue("topic_search_sex"),
						"idleStatus",
						Setting.getInstance().getValue(
								"topic_search_idleStatus"), "orderBy",
						Setting.getInstance().getValue(
								"topic_search_rankingType"), });
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// No request is sent in this case, so onRefreshComplete must be called here or the
				// indicator would stay visible; the one-second delay lets it show briefly.
				if (dataIsEnd) {
					listView.postDelayed(new Runnable() {

						@Override
						public void run() {
							listView.onRefreshComplete();
							
						}
					}, 1000);
				}
				else{
				// The next page is derived from the row count: 40 rows gives 40/20+1 = 3. A count
				// that is not a multiple of 20 already sets dataIsEnd, so that branch is not
				// reached.
				page = mTopicAdapter.getCount() / 20 + 1;
				loadPeiWoList(null, new Object[] { "type", HUATI, "id",
						Setting.getInstance().getUserId(), "page", page,
						"rows", 20, "tags", currentTag, "age",
						Setting.getInstance().getValue("topic_search_age"),
						"sex",
						Setting.getInstance().getValue("topic_search_sex"),
						"idleStatus",
						Setting.getInstance().getValue(
								"topic_search_idleStatus"), "orderBy",
						Setting.getInstance().getValue(
								"topic_search_rankingType"), });}
			}
		});
		currentTag = "";
		listView.getRefreshableView().setAdapter(mTopicAdapter);
		// PullToRefreshListView puts its own header at position 0, so item clicks arrive offset by
		// one (see onItemClickListener).
		listView.getRefreshableView().addFooterView(no_v);
		listView.getRefreshableView().setOnItemClickListener(
				onItemClickListener);
		loadPeiWoList(
				FaceTalkDialog.getInstance().getDialog(getActivity()),
				new Object[] { "type", HUATI, "id",
						Setting.getInstance().getUserId(), "page", 1, "rows",
						20, "tags", currentTag, "age",
						Setting.getInstance().getValue("topic_search_age"),
						"sex",
						Setting.getInstance().getValue("topic_search_sex"),
						"idleStatus",
						Setting.getInstance().getValue(
								"topic_search_idleStatus"), "orderBy",
						Setting.getInstance().getValue(
								"topic_search_rankingType"), });
		// A non-empty "isFristLoadTag" is set by an earlier loadTags success; in that case the
		// strip is built at once from the cached "tags" array.
		if (!Setting.getInstance().getValue("isFristLoadTag").equals("")) {
			JsonArray array_tags_temp = new JsonParseUtils(Setting
					.getInstance().getValue("tags")).getJsonArray();
			// An empty value or "quanbu" means all cached tags. Otherwise the value is a comma
			// list of names, and each name appends every cached entry with that "name" in list
			// order: "a,b" adds a's entry and then b's. Names with no match add nothing.
			if (Setting.getInstance().getValue("topic_search_tags").equals("")
					|| Setting.getInstance().getValue("topic_search_tags")
							.equals("quanbu")) {
				array_tags = array_tags_temp;
			} else {
				String[] sts = Setting.getInstance()
						.getValue("topic_search_tags").split(",");
				for (int i = 0; i < sts.length; i++) {
					for (int j = 0; j < array_tags_temp.size(); j++) {
						if (sts[i].equals(array_tags_temp.get(j)
								.getAsJsonObject().get("name").getAsString())) {
							array_tags.add(array_tags_temp.get(j)
									.getAsJsonObject());
						}
					}
				}
			}
			InfoPrinter.printLog("___-------" + array_tags.size());
			addFullTags(array_tags);
		}
		// Refreshes tags from the server; see loadTags for when that replaces the strip built
		// above.
		loadTags();
		autoDismissTagTips();
		startQAvContext();
	}

	public void startQAvContext() {
		// The old receiver is dropped first so that a retry from the tip leaves only one
		// registered.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		mBroadcastReceiver = new StartContextReceiver(
				new StartContextReceiver.QAVConnectionListener() {
					@Override
					public void notifyConnection(int errorCode, String message) {
						// Closes the retry dialog opened from the tip, if there is one.
						if (mDialog != null) {
							mDialog.dismiss();
						}
						if (tv_tips != null) {
							// With errorCode 0, the tip shows the message and becomes
							// tap-to-retry; any other code hides it.
							if (errorCode == 0) {
								tv_tips.setVisibility(View.VISIBLE);
								tv_tips.setText(message);
								tv_tips.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										mDialog = FaceTalkDialog.getInstance()
												.getDialog(getActivity());
										startQAvContext();
									}
								});
							} else {
								tv_tips.setVisibility(View.GONE);
							}

						}

					}
				});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("cn.soldafen.nodemediaclient.ACTION_START_CONTEXT_COMPLETE");
		intentFilter
				.addAction("cn.soldafen.nodemediaclient.ACTION_CLOSE_CONTEXT_COMPLETE");
		// Registered before startContext is called, so a completion broadcast sent during that
		// call is not missed.
		this.getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
		Log.i("user_id", String.valueOf(Setting.getInstance().getUserId()));
		mLoginErrorCode = mQavsdkControl.startContext(Setting.getInstance()
				.getUserId() + "", Setting.getInstance().getUserSig());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration in startQAvContext; without it the activity would keep the
		// receiver.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	protected void autoDismissTagTips() {

		// A non-empty "peiwo_tag_tip" means the tip was already shown once. Otherwise it is shown
		// for 5000 ms, then hidden, and "1" is stored so later calls hide it at once.
		if (!Setting.getInstance().getValue("peiwo_tag_tip").equals("")) {
			tv_tips.setVisibility(View.GONE);
		} else {
			tv_tips.setVisibility(View.VISIBLE);
			new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						tv_tips.setVisibility(View.GONE);
						Setting.getInstance().setValue("peiwo_tag_tip", "1");
					}
				}

			}.sendEmptyMessageDelayed(1, 5000);
		}
	}

	/**
	 * strings holds alternating keys and values for Params.setData. Every list request shares
	 * interfaceHandler, and dialog may be null for no progress dialog.
	 */
	protected void loadPeiWoList(Dialog dialog, Object... strings) {
		Params params = new Params();
		params.setData(strings);

		Task task = new Task(interfaceHandler, topicLoadUrl, params,
				7, dialog);
		MyHandler.putTask(task);
	}

	/** 加载首页展示的标签 */
	protected void loadTags() {
		String url = FTUrl.getTags();
		Params params = new Params();
		params.setData("type", 2);
		Task task = new Task(new HttpResponseInterface() {

			@Override
			public void handMsg(String response) {
				HttpResponseResult result = new HttpResponseResult(response);
				// On success the array is cached under "tags". On the first load the strip shows
				// all tags, "quanbu" is stored and the flag is set, so the next initView uses the
				// cache. After that the strip is only replaced while the search tags are "quanbu",
				// which keeps a chosen subset.
				if (result.getCode().equals("0000")) {
					JsonArray array = result.getDataAsJsonArray();
					Setting.getInstance().setValue("tags", array.toString());
					if (Setting.getInstance().getValue("isFristLoadTag")
							.equals("")) {
						array_tags = array;
						addFullTags(array_tags);
						Setting.getInstance().setValue("topic_search_tags",
								"quanbu");
						Setting.getInstance().setValue("isFristLoadTag",
								"suibian");
					} else {
						if (Setting.getInstance().getValue("topic_search_tags")
								.equals("quanbu")) {
							array_tags = array;
							addFullTags(array_tags);
						}
					}

				}

			}

		}, url, params, 7, null);
		MyHandler.putTask(task);
	}

	/**
	 * Builds one view per tag plus a leading "全部" entry at index -1. Each view's tag holds its
	 * index, and R.id.tag_key holds the tag object for every entry except -1. Each element needs a
	 * string "name".
	 */
	protected void addFullTags(JsonArray array) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// Cleared first so that repeated calls replace the views rather than duplicate them.
		mLayout_tags.removeAllViews();
		for (int i = -1; i < array.size(); i++) {
			View view = inflater.inflate(R.layout.ft_item_tag, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setTag(i);
			if (i == -1) {
				tv.setText("全部");
			} else {
				tv.setText(array.get(i).getAsJsonObject().get("name")
						.getAsString());
				tv.setTag(R.id.tag_key, array.get(i));
			}
			tv.setOnClickListener(tv_tag_click_listener);
			TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
			tv_line.setVisibility(View.INVISIBLE);
			// Only the entry whose index equals Selected_Tag_Index gets a visible underline and
			// red text.
			if (i == Selected_Tag_Index) {
				tv_line.setVisibility(View.VISIBLE);
				tv.setTextColor(getResources().getColor(R.color.ft_red));
			}
			mLayout_tags.addView(view);
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Position 1 maps to mList index 0 because of the header. Position 0 and the footer
			// are ignored: with 3 rows the footer is at position 4, which fails pos <= 3.
			if (pos > 0 && pos <= mList.size()) {
				Intent intent = new Intent(getActivity(),
						TopicReDetailActivity.class);
				intent.putExtra("topicid", mList.get(pos - 1).get("id")
						.getAsLong());
				// "birthday" is optional; "id", "profile.sex", "tags" and "type" must be present
				// or the get calls fail.
				if (mList.get(pos - 1).get("profile").getAsJsonObject()
						.has("birthday")) {
					intent.putExtra("age", mList.get(pos - 1).get("profile")
							.getAsJsonObject().get("birthday").getAsString());
				}
				intent.putExtra("gender", mList.get(pos - 1).get("profile")
						.getAsJsonObject().get("sex").getAsString());
				intent.putExtra("tags", mList.get(pos - 1).get("tags")
						.getAsString());
				intent.putExtra("type", mList.get(pos - 1).get("type").getAsString());
				startActivity(intent);
			}
		}
	};

	HttpResponseInterface interfaceHandler = new HttpResponseInterface() {
		@Override
		public void handMsg(String response) {
			// Stops the pull indicator before the reply is examined, whatever it contains.
			listView.onRefreshComplete();
			// On page 1 the list is cleared before the response code is checked.
			if (page == 1) {
				mList.clear();
			}

			JsonObject object = FTUrl.getHttpResponseObject(response);
			if (object.has("code")) {
				if (object.get("code").getAsString().equals("0000")) {
					for (int i = 0; i < object.get("data").getAsJsonArray()
							.size(); i++) {
						mList.add(object.get("data").getAsJsonArray().get(i)
								.getAsJsonObject());
					}
					JsonArray dataArray = object.get("data").getAsJsonArray();
					// Exactly 20 rows (the "rows" sent) means more may follow. Any other count,
					// for example 13, shows the footer and stops pull-up paging.
					if (dataArray.size() != 20) {
						no_v.setVisibility(View.VISIBLE);
						dataIsEnd = true;
					} else {
						no_v.setVisibility(View.GONE);
						dataIsEnd = false;
					}
					mTopicAdapter.notifyDataSetChanged();
				}
			}
		}

	};

	View.OnClickListener tv_tag_click_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			page = 1;
			// 更新
			Selected_Tag_Index = Integer.parseInt(v.getTag().toString());
			// A specific tag filters by its name. "全部" has no tag object, so the stored
			// "topic_search_values" is used instead. The strip is rebuilt either way so the
			// highlight moves.
			if (v.getTag(R.id.tag_key) != null) {
				JsonObject object = (JsonObject) v.getTag(R.id.tag_key);
				currentTag = object.get("name").getAsString();
				addFullTags(array_tags);
			} else {
				addFullTags(array_tags);
				currentTag = Setting.getInstance().getValue(
						"topic_search_values");
			}
			loadPeiWoList(
					FaceTalkDialog.getInstance().getDialog(getActivity()),
					new Object[] { "type", HUATI, "id",
							Setting.getInstance().getUserId(), "page", page,
							"rows", 20, "tags", currentTag, "age",
							Setting.getInstance().getValue("topic_search_age"),
							"sex",
							Setting.getInstance().getValue("topic_search_sex"),
							"idleStatus",
							Setting.getInstance().getValue(
									"topic_search_idleStatus"), "orderBy",
							Setting.getInstance().getValue(
									"topic_search_rankingType"), });

		}
	};
}
