/*
 * Shows two TopicPeiWoFragment pages in a ViewPager, differing only in their isPeiWo argument, and
 * keeps a RadioGroup tab bar and the pager in step in both directions. The left button opens
 * FabuhuatiActivity with the current page index. The right button opens SearchTagActivity through
 * the parent activity, and onChildActivityResult hands the returned tagsArray to both fragments.
 * onNewIntent compares the stored userId with Setting's current one and restarts peiwo's context
 * when it changed.
 */
package com.ft.facetalk.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.fragments.TopicPeiWoFragment;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;

import java.util.ArrayList;

public class TopicActivity extends FragmentActivity{

	/**
	 * 话题信息
	 * */

	private ViewPager vp;
	/**
	 * Read in onCreate and compared again in onNewIntent to detect a changed user.
	 */
	protected long userId = 0;
	//搜索标签的特殊对象
	private ArrayList<String> search_tags = new ArrayList<String>();
	//左上角的发布话题按钮
	private ImageView left_btn;

	//”匹我“和”匹他“的Fragment对象
	private TopicPeiWoFragment peita;
	private TopicPeiWoFragment peiwo;
	Dialog selectDialog;

	//空闲状态
	boolean idleStatus = false;
	boolean isFirst = true; 

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = Setting.getInstance().getUserId();
		setContentView(R.layout.ft_topic_activity_layout);		
		FaceTalkUtil.setMarginStatusBar(this.findViewById(R.id.top), this, 0);
		if(isFirst){
			isFirst = false;
		}
		initViewPager();
		initTopView();

	}

	private void initTopView(){
		left_btn = (ImageView) findViewById(R.id.left_bt);
		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the pager index so the publish screen knows which tab was showing: 0 for
				// the isPeiWo true page, 1 for the other.
				Intent it = new Intent(TopicActivity.this,FabuhuatiActivity.class);
				it.putExtra("currentPage", vp.getCurrentItem());
				startActivity(it);
			}
		});
	}

	/**
	 * 初始化Viewpager
	 * **/
	private void initViewPager(){

		ImageView search = (ImageView) findViewById(R.id.right_bt);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				initDialog();
			}
		});		
		RadioGroup topicTab = (RadioGroup) findViewById(R.id.topic_tab);
		final RadioButton myself = (RadioButton) findViewById(R.id.topic_peiwo);
		final RadioButton others = (RadioButton) findViewById(R.id.topic_peita);


		// Each fragment gets its own Bundle, so the two pages never share one arguments object.
		Bundle bd = new Bundle();
		peita = new TopicPeiWoFragment();
		bd.putBoolean("isPeiWo", false);
		peita.setArguments(bd);

		peiwo = new TopicPeiWoFragment();
		Bundle bd1 = new Bundle();
		bd1.putBoolean("isPeiWo", true);
		peiwo.setArguments(bd1);


		// The order here fixes the pager positions: peiwo at 0 and peita at 1. This matches the
		// mappings in both listeners below.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(peiwo);
		list.add(peita);
		VPAdapter adapter = new VPAdapter(getSupportFragmentManager(), list);
		vp = (ViewPager)findViewById(R.id.ft_topic_viewpager);
		vp.setAdapter(adapter);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking a button fires the RadioGroup listener, which then calls setCurrentItem
				// on the page that is already selected.
				if(position==0){
					myself.setChecked(true);
				}else{
					others.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		topicTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only topic_peita maps to page 1. Any other checked id, topic_peiwo included,
				// selects page 0.
				if(checkedId==R.id.topic_peita){
					vp.setCurrentItem(1);
				}else{
					vp.setCurrentItem(0);
				}	
			}
		});
	}

	/**
	 * Serves fragments from the supplied list. The one-argument constructor leaves list null, so
	 * getItem and getCount need the two-argument form.
	 */
	class VPAdapter extends FragmentPagerAdapter {
		public VPAdapter(FragmentManager fm) {
			super(fm);
		}

		ArrayList<Fragment> list;

		public VPAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}


	/**
	 * 打开标签搜索界面
	 * */
	void initDialog(){
		Intent it = new Intent(TopicActivity.this,SearchTagActivity.class);
		it.putExtra("isTopic", true);
		// Because the parent starts this activity, the result goes to the parent, not to this
		// activity's onActivityResult. Request code 0 matches the check in onChildActivityResult.
		getParent().startActivityForResult(it, 0);
}

@Override
protected void onNewIntent(Intent intent) {	
	super.onNewIntent(intent);
	InfoPrinter.printLog("----onNewIntent");
	//新的登录或者注销
	if(Setting.getInstance().getUserId() != userId){
		// The stored id is updated first, so a later intent for the same user does not trigger
		// another restart. Only peiwo is restarted.
		userId = Setting.getInstance().getUserId();

		peiwo.startQAvContext();
	}
}

protected void onChildActivityResult(int requestCode, int resultCode, Intent data) {
	// Any other request code, or a cancelled result, is ignored. Both fragments get the same
	// tagsArray string and a list update.
	if(requestCode==0&&resultCode==RESULT_OK){
		String tagsArray = data.getStringExtra("tagsArray");
		peita.updateList();
		peita.updateTitleTag(tagsArray);
		peiwo.updateList();
		peiwo.updateTitleTag(tagsArray);
	}
}


}
