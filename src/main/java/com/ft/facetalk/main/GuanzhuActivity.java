package com.ft.facetalk.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.fragments.GuanzhuHuatiFragment;
import com.ft.facetalk.fragments.XiaobaiFragment;

/** What I follow: the topics of the people I follow, and the people who visited me. */
public class GuanzhuActivity extends PagesActivity {
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPager = showPages(R.layout.ft_collection, R.id.viewpager, "关注", new String[] { "关注的话题", "访客" },
				new GuanzhuHuatiFragment(), new XiaobaiFragment());
	}

	/** The pager, which the lists inside it ask for to keep their swipes from it. */
	public ViewPager getViewPager() {
		return viewPager;
	}
}
