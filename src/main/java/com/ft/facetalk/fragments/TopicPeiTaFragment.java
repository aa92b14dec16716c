/*
 * Shows a paged, pull-to-refresh list loaded from FTUrl.getPeiTaList, with a row of tag filters
 * above it. LoadPeiTaList queues requests built from alternating key/value arguments, and the
 * shared interfaceHandler appends the returned rows to mList, clearing it first when page is 1.
 * Pulling down resets to page 1, and pulling up works out the next page from the row count.
 * Tapping a tag updates Selected_Tag_Index and currentTag, rebuilds the tag row through
 * addFullTags and reloads. loadTags fetches the tag set from the server and caches it in Setting
 * under "tags"; tapping a row opens TopicReDetailActivity.
 */
package com.ft.facetalk.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.main.TopicReDetailActivity;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;
import com.ft.facetalk.util.JsonParseUtils;
import com.ft.facetalk.widget.PeiWoAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TopicPeiTaFragment extends Fragment {
	protected PullToRefreshListView listView;
	protected List<JsonObject> mList = new ArrayList<JsonObject>();
	protected Context mContext;
	protected String topicLoadUrl = "";
	protected int page = 1;

	protected LinearLayout mLayout_tags;
	protected TextView tv_tips;
	/**
	 * Static, so every instance shares the selected tag. -1 is the leading "全部" entry that
	 * addFullTags adds first.
	 */
	protected static int Selected_Tag_Index = -1;
	/**
	 * "全部" is the value for no tag filter; the refresh listeners leave out the tags key when
	 * currentTag equals it.
	 */
	protected String currentTag="全部";
	private View v,tv;
	protected JsonArray array_tags;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is kept in v because the later setup looks up its child views through it.
		v = inflater.inflate(R.layout.ft_topic_list, null);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) v.findViewById(R.id.tv_tips))
				.setText(R.string.xunzhaoyaoliaotianderen);
		// mContext and topicLoadUrl must be set before initView, which sends the first request.
		mContext = getActivity();
		topicLoadUrl = FTUrl.getPeiTaList();
		initView();
	}

	public void updateList() {

		
		// The filter comes from the Setting keys topic_search_tags and topic_search_sex. page is
		// not reset here, so the handler clears the list only if page is already 1.
		currentTag=Setting.getInstance().getValue("topic_search_tags");
		InfoPrinter.printLog("筛选的条件------------"+currentTag);

		 LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext),
				 "type",
		 		 1,
		 "id",
		 Setting.getInstance().getUserId(),
		 "page", page,//默认为1,根据进来加载次数去加
		 "rows", 20,
		 "tags", currentTag,
		 "sex",Setting.getInstance().getValue("topic_search_sex")
		 );
	}

	protected void initView() {
		listView = (PullToRefreshListView) v.findViewById(R.id.ft_list_topic);
		// The adapter is built on mList, which interfaceHandler fills before calling
		// notifyDataSetChanged.
		mTopicAdapter = new PeiWoAdapter(mContext, mList);
		mLayout_tags = (LinearLayout) v.findViewById(R.id.layout_tags);
		tv_tips = (TextView) v.findViewById(R.id.tv_tips);

		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				FaceTalkUtil.dip2px(getActivity(), 60),
				FaceTalkUtil.dip2px(getActivity(), 60));
		// The footer is a fixed 60dp view that the response handler shows when the list is empty
		// or the last page was partial.
		tv = LayoutInflater.from(getActivity()).inflate(
				R.layout.no_content_footer, null);
		tv.setLayoutParams(params);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 刷新时从第一页重新加载，结果替换当前列表
				page = 1;
				//带有分页和筛选的基本条件
				if(!currentTag.equals("全部")){
				// Sending page 1 here matches page = 1 above, so the handler replaces the list
				// instead of appending.
				LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext),
						"type",
						1, 
						"id",
						Setting.getInstance().getUserId(),
						"page", 1,
						"rows", 20,
						"tags", currentTag
						);
				}else{
					LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext),
							"type",
							1, 
							"id",
							Setting.getInstance().getUserId(),
							"page", 1,
							"rows", 20
							);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The next page is derived from the adapter's count at 20 rows per page: 40 rows
				// give page 3, and 47 rows give 47/20+1 = 3.
				page=mTopicAdapter.getCount()/20+1;
				InfoPrinter.printLog("------size"+mTopicAdapter.getCount());
				
				if(!currentTag.equals("全部")){
					LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext),
							"type",
							1, 
							"id",
							Setting.getInstance().getUserId(),
							"page", page,
							"rows", 20,
							"tags", currentTag
							);
				}else{
					LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext),
							"type",
							1,
							"id",
							Setting.getInstance().getUserId(),
							"page", page,
							"rows", 20
							);
				}
			}
		});
		listView.getRefreshableView().setAdapter(mTopicAdapter);
		listView.getRefreshableView().addFooterView(tv);
		// The pull-to-refresh list puts a header at position 0, which is why the click listener
		// checks the range and subtracts one.
		listView.getRefreshableView().setOnItemClickListener(onItemClickListener);
        
		// 获取列表数据
		 LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(getActivity()),
		 "type",
		 1, 
		 "id",
		 Setting.getInstance().getUserId(),
		 "page", page,
		 "rows", 20
		 );
		 
		
		// 加载所有标签
		array_tags = new JsonParseUtils(
				Setting.getInstance().getValue("tags")).getJsonArray();
		// Tags cached in Setting are drawn at once, then loadTags replaces them when the server
		// replies.
		addFullTags(array_tags);
		loadTags();

		// 自动5 秒后隐藏
		autoDismissTagTips();
	}

	protected void autoDismissTagTips() {
		// A non-empty peita_tag_tip means the tip was already shown and auto-hidden once, so it is
		// not shown again.
		if (!Setting.getInstance().getValue("peita_tag_tip").equals("")) {
			tv_tips.setVisibility(View.GONE);
		} else {
			tv_tips.setVisibility(View.VISIBLE);
			// Message 1 is posted with a 5000 ms delay; when it arrives, the tip is hidden and the
			// flag is stored so later views skip it.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						tv_tips.setVisibility(View.GONE);
						Setting.getInstance().setValue("peita_tag_tip","1");
					}
				};
			}.sendEmptyMessageDelayed(1, 5000);
		}
	}

	protected PeiWoAdapter mTopicAdapter;

	/**
	 * The varargs are alternating keys and values, as every caller passes them, and go straight
	 * into Params.setData.
	 */
	protected void LoadPeiTaList(Dialog dialog, Object... strings) {
		
		Params params=new Params();
		params.setAppid(Setting.getInstance().getAppId());
		params.setData(strings);
		
		Task task = new Task(interfaceHandler, topicLoadUrl,
				params, 7, dialog);
		MyHandler.putTask(task);
	}

	HttpResponseInterface interfaceHandler = new HttpResponseInterface() {
		public void handMsg(String objs) {// 开始解析Json
			// The refresh indicator is stopped first, whatever the reply contains.
			listView.onRefreshComplete();
			// A page value of 1 means a fresh load, so the old rows are dropped before the new
			// ones are added.
			if (page == 1) {
				mList.clear();
				mTopicAdapter.notifyDataSetChanged();
			}
			JsonObject object = FTUrl.getHttpResponseObject(objs);
			// Rows are added only when the reply's code is "0000"; any other reply leaves the list
			// as it is.
			if (object.has("code")
					&& object.get("code").getAsString().equals("0000")) {
				for (int i = 0; i < object.get("data").getAsJsonArray().size(); i++) {
					mList.add(object.get("data").getAsJsonArray().get(i)
							.getAsJsonObject());
				}
				if (mList.size() == 0) {
					tv.setVisibility(View.VISIBLE);
				}

				// An empty list, or a count that is not a multiple of 20 (the last page was
				// partial), shows the footer: 0 and 47 rows show it, 40 rows hide it.
				if (mList.size() == 0 || mList.size() % 20 != 0) {
					tv.setVisibility(View.VISIBLE);
					InfoPrinter.printLog("-aaa-"+mList.size());
				} else {
					tv.setVisibility(View.GONE);
					InfoPrinter.printLog("-sss-"+mList.size());
				}
				
				mTopicAdapter.notifyDataSetChanged();
			}
		}
	};


	
	/*
	 * 主题列表监听事件 则会传递值到前端显示
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
			// pos 0 is the header, so row i of mList sits at pos i+1; the check rejects the header
			// and the footer.
			if(pos>0&&pos<=mList.size()){
				Intent intent = new Intent(mContext, TopicReDetailActivity.class);
				intent.putExtra("topicid", mList.get(pos - 1).get("id").getAsLong());
				intent.putExtra("age", mList.get(pos - 1).get("profile").getAsJsonObject().get("birthday").getAsString());
				intent.putExtra("gender", mList.get(pos - 1).get("profile").getAsJsonObject().get("sex").getAsString());
				intent.putExtra("tags", mList.get(pos - 1).get("tags").getAsString());
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		}
	};
	
	View.OnClickListener tv_tag_click_listener=new View.OnClickListener(){
public void onClick(View v) {
	// The view tag holds the index addFullTags assigned, from -1 for the all entry up to array
	// size minus one.
	Selected_Tag_Index=Integer.parseInt(v.getTag().toString());
	page = 1;

// Only real tags carry a tag_key object, so a null value means the all entry was tapped.
if(v.getTag(R.id.tag_key)!=null){

	JsonObject object=(JsonObject) v.getTag(R.id.tag_key);

	// These requests set no page or rows. Because page is now 1, the handler replaces the list
	// with the reply.
	LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext,"正在加载..."),
			"type", 1,
			"id", Setting.getInstance().getUserId(),
			"tags",  object.get("name").getAsString()
			);
	// The tag row is rebuilt so that the underline and red colour move to Selected_Tag_Index.
	addFullTags(array_tags);
	currentTag=object.get("name").getAsString();
}else{
	
	currentTag="全部";
	addFullTags(array_tags);
	LoadPeiTaList(FaceTalkDialog.getInstance().getDialog(mContext),
			"type",1,
			"id",
			Setting.getInstance().getUserId()
			);
	 
}
}
} ;

	protected void loadTags() {
		String url = FTUrl.getTags();

	
		Params params=new Params();
		params.setData("type", 2);
		
		Task task = new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String val) {
				HttpResponseResult result = new HttpResponseResult(val);
				if (result.getCode().equals("0000")) {
					JsonArray array = result.getDataAsJsonArray();
					// The fresh array replaces array_tags so that later tag clicks rebuild from
					// it, and it is stored for the next start-up.
					array_tags = array;
					Setting.getInstance().setValue("tags", array.toString());
					addFullTags(array);
				}
			}
		}, url,params, 7, null);
		MyHandler.putTask(task);
	}

	protected void addFullTags(JsonArray array) {// 附加标签
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mLayout_tags.removeAllViews();
		// Starting at -1 puts the all entry first; it gets the tag -1 and no tag_key.
		for (int i = -1; i < array.size(); i++) {
			View view = inflater.inflate(R.layout.ft_item_tag, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setTag(i);
			
			if(i==-1){
				tv.setText("全部");
			}else{
				tv.setText(array.get(i).getAsJsonObject().get("name").getAsString());
				tv.setTag(R.id.tag_key, array.get(i));
			}
			
			tv.setOnClickListener(tv_tag_click_listener);
			

			TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
			// Every underline starts hidden, and only the entry whose index matches
			// Selected_Tag_Index is underlined and coloured.
			tv_line.setVisibility(View.INVISIBLE);
			if (i == Selected_Tag_Index) {
				tv_line.setVisibility(View.VISIBLE);
				tv.setTextColor(getResources().getColor(R.color.ft_red));
			}
			mLayout_tags.addView(view);
		}
	}
}
