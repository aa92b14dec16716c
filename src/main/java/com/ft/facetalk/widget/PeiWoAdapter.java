/*
 * Turns a list of topic JSON objects into rows of the ft_item_topic layout. getView inflates a row
 * only when none is recycled and keeps its views in a TopicHolder stored as the view's tag.
 * bindData then fills the row: nickname, subject, content, price badge, level icon, up to three
 * photos, gender styling, age, avatar and up to four feature tags. The shared imgs array is
 * pointed at the current row's three photo views on each bind. The context must be an Activity,
 * because bindData casts it to reach the application's avatar image options.
 */
package com.ft.facetalk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.FacetalkApp;
import com.ft.facetalk.util.FaceTalkUtil;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeiWoAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	List<JsonObject> mList;
	DisplayImageOptions options;
	HashMap<String, Integer> levels = new HashMap<String, Integer>();
	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
	 */
	public PeiWoAdapter(Context context, List<JsonObject> _mList) {
		super();
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		// The rounded displayer gets a radius of dip2px(0), which is 0, so photos keep square
		// corners. RGB_565 uses two bytes per pixel instead of the four of ARGB_8888 and drops
		// alpha.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.defaultimage)
				.showImageForEmptyUri(R.drawable.defaultimage)
				.showImageOnFail(R.drawable.defaultimage).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(
						FaceTalkUtil.dip2px(context, 0F)))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		if(_mList!=null)
			this.mList = _mList;
		else
			this.mList = new ArrayList<JsonObject>();
		// Maps the level labels Lv1 through Lv7 to their badge drawables.
		levels.put("Lv1", R.drawable.lv_1);
		levels.put("Lv2", R.drawable.lv_2);
		levels.put("Lv3", R.drawable.lv_3);
		levels.put("Lv4", R.drawable.lv_4);
		levels.put("Lv5", R.drawable.lv_5);
		levels.put("Lv6", R.drawable.lv_6);
		levels.put("Lv7", R.drawable.lv_7);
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
		// The id is just the position, so it changes whenever items are inserted or removed ahead
		// of it.
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		TopicHolder holder = null;
		// Rows are inflated only when no recycled view is offered; the holder kept in the tag
		// spares later binds from calling findViewById again.
		if (view == null) {
			holder = new TopicHolder();
			view = inflater.inflate(R.layout.ft_item_topic,null);

			holder.image = (CircleImageView) view
					.findViewById(R.id.image);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_age_gender = (TextView) view
					.findViewById(R.id.tv_age_gender);
			holder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
			holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.image_1 = (ImageView) view.findViewById(R.id.image_1);
			holder.talker_iv=(ImageView)view.findViewById(R.id.userinfo_talker_iv);
			holder.image_2 = (ImageView) view.findViewById(R.id.image_2);
			holder.image_3 = (ImageView) view.findViewById(R.id.image_3);
			holder.layout_price = (LinearLayout) view
					.findViewById(R.id.layout_price);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.layout_images = (View) view
					.findViewById(R.id.layout_images);
			holder.layout_tezhengs = (LinearLayout) view
					.findViewById(R.id.layout_tezhengs);
			view.setTag(holder);
		} else {
			holder = (TopicHolder) view.getTag();
		}
		bindData(pos,holder);
		return view;
	}

	/**
	 * Gson's get returns null for an absent member, so profile, nickname, subject, content, type,
	 * talkPrice, sex and photo must all be present or the chained getAsString calls throw a
	 * NullPointerException.
	 */
	protected void bindData(int pos, TopicHolder holder) {
		// imgs is an instance field, so it is pointed at this row's photo views before anything
		// reads it.
		imgs[0] = holder.image_1;
		imgs[1] = holder.image_2;
		imgs[2] = holder.image_3;
		JsonObject object = mList.get(pos).getAsJsonObject();
		JsonObject obj_profile =object.get("profile").getAsJsonObject();
		holder.tv_name.setText(obj_profile.get("nickname").getAsString());

		// An empty subject hides the title view; setting visibility in both branches keeps
		// recycled rows from showing a previous item's state.
		if (!object.get("subject").getAsString().equals("")) {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(object.get("subject").getAsString());
		}
		else holder.tv_title.setVisibility(View.GONE);
		if (!(object.get("content").getAsString().equals(""))) {
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(object.get("content").getAsString());
		}
		else holder.tv_content.setVisibility(View.GONE);
		TextView tv_minute = (TextView) holder.layout_price.findViewById(R.id.tv_minute);
		// Type "2" gives a blue badge, a minus sign and the gold icon. Any other type gives a red
		// badge, a plus sign and the rose icon. For example, talkPrice "5" shows as "-5" or "+5".
		if(object.get("type").getAsString().equals("2")){
			holder.layout_price.setBackgroundResource(R.drawable.corner_square_shape_blue);
			holder.tv_price.setText("-"+object.get("talkPrice").getAsString());
			holder.iv_icon.setImageResource(R.drawable.wallet_gold_big);
			tv_minute.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.white));
		}
		else{
			holder.layout_price.setBackgroundResource(R.drawable.corner_square_shape_red);
			holder.tv_price.setText("+"+object.get("talkPrice").getAsString());
			holder.iv_icon.setImageResource(R.drawable.rose);
			tv_minute.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		// The level icon is shown only when the profile carries levelVal.
		if(obj_profile.has("levelVal")){
			
			holder.talker_iv.setVisibility(View.VISIBLE);
			int level=obj_profile.get("levelVal").getAsInt();
			FaceTalkUtil.setTalkerLevelIcon(holder.talker_iv, level,false);	
		}
		else
			holder.talker_iv.setVisibility(View.GONE);
		
		// All three photo views are hidden first, then one is shown for each URL. For example,
		// "a,b" shows image_1 and image_2 and leaves image_3 hidden. Every click passes the full
		// photos array to the dialog, including URLs past the third.
		if(object.has("photos")&&!object.get("photos").getAsString().equals("")){
			holder.layout_images.setVisibility(View.VISIBLE);
		
		for(int i=0;i<imgs.length;i++){
			imgs[i].setVisibility(View.GONE);
		}
		final String[] photos = object.get("photos").getAsString().split(",");
		
		// The i<=2 bound caps the loop at the three slots in imgs.
		for(int i=0;i<photos.length&&i<=2;i++){
			imgs[i].setVisibility(View.VISIBLE);
			imgs[i].setTag(i);
			ImageLoader.getInstance().displayImage(photos[i], imgs[i],options);
			imgs[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					FaceTalkUtil.initImageDialog(v, photos,context);
				}
			});
		}
		}
		else
			holder.layout_images.setVisibility(View.GONE);
		// Only "m", in either case, gets the male icon and colors. Every other value, including a
		// missing-value string, gets the female styling.
		if(obj_profile.get("sex").getAsString().equalsIgnoreCase("m")){
			holder.tv_age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy, 0, 0, 0);
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.male));
			holder.tv_age_gender.setBackgroundResource(R.drawable.shape_boy);

		}
		else{
			holder.tv_age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl, 0, 0, 0);
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.ft_red));
			holder.tv_age_gender.setBackgroundResource(R.drawable.shape_girl);
		}
		// The age text is computed by FaceTalkUtil.birthday2Age from the birthday string.
		if(obj_profile.has("birthday"))
			holder.tv_age_gender.setText(""
					+ FaceTalkUtil.birthday2Age(obj_profile
							.get("birthday").getAsString()));
		// A context that is not an Activity makes this cast throw a ClassCastException.
		Activity activity=(Activity) context;
		ImageLoader.getInstance().displayImage(
				obj_profile.get("photo").getAsString(),
				holder.image,
				((FacetalkApp) activity.getApplication()).getNormalImageOptions( 360, R.drawable.ft_bad_normal));
		
		//setFeatures
		if(obj_profile.has("features")){
			holder.layout_tezhengs.setVisibility(View.VISIBLE);
			// Features are split on commas and at most four become tags. removeAllViews runs first
			// so a recycled row does not pile up the tags of earlier items.
			String[] tags = obj_profile.get("features").getAsString().split(",");
			int dip2px_2 = FaceTalkUtil.dip2px(context, 2);
			holder.layout_tezhengs.removeAllViews();
			for (int i = 0; i < (tags.length > 4 ? 4 : tags.length); i++) {
				
				TextView tv = new TextView(context);
				// dip2px_2 is 2dp, so each tag gets 4dp of horizontal padding and a 4dp left
				// margin, with 1px of vertical padding and a fixed height of 16dp.
				tv.setPadding(dip2px_2 * 2, 1, dip2px_2 * 2, 1);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,dip2px(context, 16));
				layoutParams.setMargins(dip2px_2 * 2, 0, 0, 0);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(layoutParams);
				tv.setText(tags[i]);
				// Tag styles repeat every three tags: tags 0 and 3 use tags_1, tag 1 uses tags_2
				// and tag 2 uses tags_3.
				if (i % 3 == 0) {
					tv.setTextAppearance(context, R.style.tags_1);
					tv.setBackgroundResource(R.drawable.shape_tags_1);
				} else if (i % 3 == 1) {
					tv.setTextAppearance(context, R.style.tags_2);
					tv.setBackgroundResource(R.drawable.shape_tags_2);
				} else if (i % 3 == 2) {
					tv.setTextAppearance(context, R.style.tags_3);
					tv.setBackgroundResource(R.drawable.shape_tags_3);
				}
				holder.layout_tezhengs.addView(tv);
			}
		}
		else holder.layout_tezhengs.setVisibility(View.GONE);
	}
	/**
	 * Scales dp by the screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel. For example, 2dp at density 1.75 gives 3.5 + 0.5 = 4.
	 */
	public static int dip2px(Context mContext, float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	private ImageView[] imgs = new ImageView[3];
	private Dialog imageDialog;
	private int currentItem;
	/**
	 * Caches one row's views so that binding never searches the layout again.
	 */
	class TopicHolder {
		TextView tv_price, tv_content, tv_title, tv_name,tv_age_gender,tv_tag,tv_rank;
		ImageView image_1, image_2, image_3,iv_icon,talker_iv,image_4;
		View layout_images;
		LinearLayout layout_tezhengs,layout_price;
		CircleImageView image;
		
	}
}
