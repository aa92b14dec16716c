/*
 * Shows the user's topics as two MyTopicListFragment pages, each told its list by the int "type"
 * argument; labels and pages pair by position, so reordering one means reordering the other.
 */
package com.ft.facetalk.main;

import android.os.Bundle;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.fragments.MyTopicListFragment;

/** My topics: a page of those I charge for (type 2) and one of those I pay for (type 1). */
public class MyDynamicActivity extends PagesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPages(R.layout.ft_my_dynamic_activity, R.id.my_dynamic_viewpager, "我的话题", new String[] { "收费话题", "付费话题" },
				page(new MyTopicListFragment(), "type", 2), page(new MyTopicListFragment(), "type", 1));
	}
}
