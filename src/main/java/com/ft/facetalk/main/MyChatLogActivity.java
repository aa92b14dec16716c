/*
 * Shows the talk log as two ChatLogFragment pages under tabs; each fragment's int "type" argument
 * picks its list, and tabs and pages pair up by position.
 */
package com.ft.facetalk.main;

import android.os.Bundle;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.fragments.ChatLogFragment;

/** My talks: a page of those I paid for (type 2) and one of those I was paid for (type 1). */
public class MyChatLogActivity extends PagesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPages(R.layout.ft_my_chatlog_activity, R.id.viewpager, "聊天记录", new String[] { "我付费", "我收费" },
				page(new ChatLogFragment(), "type", 2), page(new ChatLogFragment(), "type", 1));
	}
}
