/*
 * Lets an applicant pick up to two feature tags from a server list and posts the choice before
 * moving on to the video test screen. initData fetches the list asynchronously into tags, and only
 * its success callback builds the grid. Each grid cell keeps a 0/1 selection flag as the tag of
 * its item layout. Clicks flip that flag and add or remove the matching LikeTag in ids. The next
 * button sends ids as id/name pairs.
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Global;
import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.main.UserRegisterLikeActivity.LikeTag;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 申请作为坦客时设置 标签的页面
 * 
 * 
 */
public class ApplyTankeSetTagActivity extends TitleActivity
{
	/**
	 * Selected tags in the order they were clicked. The click handler keeps them to at most two.
	 */
	private ArrayList<LikeTag> ids = new ArrayList<LikeTag>();
	/**
	 * Fetched tag list. Grid positions index into it, and the adapter holds the same list.
	 */
	private ArrayList<LikeTag> tags;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_user_register_like);
		// Only starts the request. The grid appears later, when the callback succeeds.
		initData();
		initTopView();
		Button next = (Button)findViewById(R.id.ft_hight_btn);
		next.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				setFeatureTags();
			}
		});
		
	}
	/**
	 * Posts every entry of ids as an {id, name} object under data.tags along with the user id. An
	 * empty selection sends an empty array.
	 */
	protected void setFeatureTags()
	{
		JsonObject params = FTUrl.getCommonParams();
		params.addProperty("token", Setting.getInstance().getValue("token"));
		params.addProperty("appid", Setting.getInstance().getValue("appid"));
		JsonObject data = new JsonObject();
		data.addProperty("id", Setting.getInstance().getUserId());
		JsonArray tags = new JsonArray();
		for(int i = 0; i < ids.size();i++){
			JsonObject jo = new JsonObject();
			jo.addProperty("id", ids.get(i).getId());
			jo.addProperty("name", ids.get(i).getName());
			tags.add(jo);
		}
		
		data.add("tags", tags);
		params.add("data", data);
		Task task = new Task(new HttpResponseInterface()
		{
			
			@Override
			public void handMsg(String val)
			{
				HttpResponseResult result = new HttpResponseResult(val);
				// Success opens the video test screen without finishing this one, so back returns
				// here.
				if(result.getCode().equals("0000"))
				{
					Intent it = new Intent(getBaseContext(), ApplyTankeVideoTestActivity.class);
					startActivity(it);
				}else
				{
					FaceTalkUtil.showToast(ApplyTankeSetTagActivity.this, "设置标签失败");
				}			
			}
		}, FTUrl.getSetFeatureTags(), params, 7, FaceTalkDialog.getInstance().getDialog(ApplyTankeSetTagActivity.this));
	MyHandler.putTask(task);
	}
	private void initTopView()
	{
		((TextView)findViewById(R.id.ft_title_text_view)).setText("申请谈客");
		ImageView leftBtn = (ImageView)findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	}
	private void initData(){
		// The tag-list request carries only the appid.
		Params params = new Params();
		params.setAppid(Setting.getInstance().getAppId());
		
		tags = new ArrayList<LikeTag>();
		Task task = new Task(new HttpResponseInterface()
		{
			
			@Override
			public void handMsg(String val)
			{
				HttpResponseResult result = new HttpResponseResult(val);
				if (result.getCode().equals("0000"))
				{
					InfoPrinter.printLog("获取标签成功" + val);
					// The response data is expected to be a JSON array, and Gson maps each element
					// to a LikeTag in server order.
					JsonArray ja = result.getData().getAsJsonArray();
					Gson gson = new Gson();
					
					for(int i = 0 ; i < ja.size();i++){
						LikeTag tag = gson.fromJson(ja.get(i), LikeTag.class);
						tags.add(tag);
					}
					// Built only on success, so after a failed fetch the grid stays empty.
					initGridView();
				}else{
					InfoPrinter.printLog("获取标签失败" + val);
					FaceTalkUtil.showToast(ApplyTankeSetTagActivity.this, "获取标签失败");
				}
				
				
			}
		}, "http://" + Global.SERVER_HOST + ":8084/tag/featureTagList", params, 7, FaceTalkDialog.getInstance().getDialog(ApplyTankeSetTagActivity.this));
		MyHandler.putTask(task);
	}
	
	protected void initGridView()
	{
		GridView gv = (GridView)findViewById(R.id.ft_like_grid_view);
		gv.setAdapter(new MyAdapter(this, tags));
		gv.setOnItemClickListener(new OnItemClickListener()
		{
			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The tag on the item view is the ViewHolder set in getView. The 0/1 flag is read
				// from its item layout.
				if (v.getTag() != null)
				{
					ViewHolder viewHolder = (ViewHolder)v.getTag();
					LinearLayout itemLayout = viewHolder.getItemLayout();
					TextView tv = (TextView)itemLayout.findViewById(R.id.text_item);
					int choose = (Integer)itemLayout.getTag();
					if (choose == 0)
					{
						// A cell is selected only while 0 or 1 tags are chosen. With two already
						// chosen, a third click does nothing and shows no message.
						if (ids.size() <= 1)
						{
							itemLayout.setBackgroundResource(R.drawable.ft_bg_choosen);
							itemLayout.setTag(1);
							tv.setTextColor(getResources().getColor(R.color.white));
							ids.add(tags.get(position));
						}
						
					} else
					{
						itemLayout.setBackgroundResource(R.drawable.ft_bg_normal);
						itemLayout.setTag(0);
						tv.setTextColor(getResources().getColor(R.color.qianhei));
						// Deselecting removes the entry equal to the clicked tag, using
						// LikeTag.equals.
						for (int i = 0 ; i < ids.size(); i++)
						{
							if (tags.get(position).equals(ids.get(i)))
							{
								ids.remove(i);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Adapter over the fetched tags that inflates one grid item per tag and binds only its name.
	 */
	class MyAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private ArrayList<LikeTag> list;
		private Context context;

		MyAdapter(Context context, ArrayList<LikeTag> list)
		{
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int item)
		{
			return list.get(item);
		}

		@Override
		public long getItemId(int id)
		{
			// The item id is simply the position.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// The selection flag is set to 0 only when a view is first inflated. A reused view
			// keeps its flag and background, and only its title is rebound.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.ft_grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView)convertView.findViewById(R.id.text_item);
				// The item layout is taken as the title's direct parent, so ft_grid_item must nest
				// text_item directly in that LinearLayout.
				viewHolder.itemLayout = (LinearLayout)viewHolder.title.getParent();
				viewHolder.itemLayout.setTag(0);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			viewHolder.title.setText(list.get(position).getName());
			return convertView;
		}

	}

	/**
	 * Holds the title and its enclosing layout, whose tag is the selection flag.
	 */
	class ViewHolder
	{
		public TextView getTitle()
		{
			return title;
		}
		public void setTitle(TextView title)
		{
			this.title = title;
		}
		public LinearLayout getItemLayout()
		{
			return itemLayout;
		}
		public void setItemLayout(LinearLayout itemLayout)
		{
			this.itemLayout = itemLayout;
		}
		public TextView title;
		public LinearLayout itemLayout;
	}
}
