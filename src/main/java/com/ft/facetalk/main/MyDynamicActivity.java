package com.ft.facetalk.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.fragments.MyTopicListFragment;

/** My topics: a page of those I charge for (type 2) and one of those I pay for (type 1). */
public class MyDynamicActivity extends FragmentActivity {
	private static final int[] TYPES = { 2, 1 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_my_dynamic_activity);
		((TextView) findViewById(R.id.ft_title_text_view)).setText("我的话题");
		ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final ViewPager pager = (ViewPager) findViewById(R.id.my_dynamic_viewpager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				args.putInt("type", TYPES[position]);
				Fragment page = new MyTopicListFragment();
				page.setArguments(args);
				return page;
			}

			@Override
			public int getCount() {
				return TYPES.length;
			}
		});
		final View[] marks = { findViewById(R.id.v_tab1), findViewById(R.id.v_tab2) };
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < marks.length; i++) {
					marks[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
				}
			}
		});
		int[] tabs = { R.id.tv_tab1, R.id.tv_tab2 };
		for (int i = 0; i < tabs.length; i++) {
			final int position = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
		}
	}
}
