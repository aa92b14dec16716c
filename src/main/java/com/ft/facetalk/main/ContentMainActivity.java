/*
 * Builds a row of tab indicators, each tagged with its activity class, and hosts the chosen
 * class's window inside the container through the local activity manager. The manager keeps every
 * started tab alive under its class name. The publish tab is the exception and launches a separate
 * activity. A new intent reselects the current tab and shows any interruption notice it carries.
 * Results for requests 0 and 1 go to the running TopicActivity or TankeActivity, found by class
 * name.
 */
package com.ft.facetalk.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.util.FaceTalkUtil;

/**
 * The signed-in user's main screen: a tab for each part of the app, each tab a screen of its own
 * embedded here. What a tab starts through this screen (getParent()) reports back here, and goes
 * on to that tab.
 */
@SuppressWarnings("deprecation")
public class ContentMainActivity extends ActivityGroup {
	private ViewGroup content;
	private LinearLayout tabBar;
	/**
	 * The last tab shown; onNewIntent shows it again, and onCreate sets it before any new intent
	 * can arrive.
	 */
	private View currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_content_main);
		content = (ViewGroup) findViewById(R.id.layout_container);
		tabBar = (LinearLayout) findViewById(R.id.layout_tabs);
		addTab("话题", R.drawable.topic_choosen, R.drawable.topic_normal, TopicActivity.class);
		addTab("谈客", R.drawable.talker_choosen, R.drawable.talker_normal, TankeActivity.class);
		addTab("发布", R.drawable.plus_choosen, R.drawable.plus_normal, FabuhuatiActivity.class);
		addTab("办公室", R.drawable.office_choosen, R.drawable.office_normal, OfficeActivity.class);
		addTab("我", R.drawable.me_choosen, R.drawable.me_normal, MyInfoActivity.class);
		// The talker tab hears the message server, calls included, from the start; the topic tab is shown.
		getLocalActivityManager().startActivity(TankeActivity.class.getName(), new Intent(this, TankeActivity.class));
		showTab(tabBar.getChildAt(0));
		showInterruption(getIntent());
	}

	private void addTab(String label, int chosenIcon, int normalIcon, Class<? extends Activity> screen) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.ft_tab_custom, tabBar, false);
		StateListDrawable icon = new StateListDrawable();
		// A StateListDrawable uses the first state that matches, and the empty state set matches
		// everything, so it must be added last.
		icon.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(chosenIcon));
		icon.addState(new int[0], getResources().getDrawable(normalIcon));
		((ImageView) indicator.findViewById(R.id.ft_ic)).setImageDrawable(icon);
		((TextView) indicator.findViewById(R.id.ft_tv)).setText(label);
		// showTab launches the class in the tag, and the class name is the manager's id for that
		// tab.
		indicator.setTag(screen);
		indicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(v);
			}
		});
		// Zero width with weight 1 splits the bar evenly among the five tabs.
		tabBar.addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * Shows the tab's screen; one already running gets the intent anew (onNewIntent). Publishing
	 * opens on its own, over this screen.
	 */
	private void showTab(View indicator) {
		Class<?> screen = (Class<?>) indicator.getTag();
		if (screen == FabuhuatiActivity.class) {
			startActivity(new Intent(this, screen));
			// Returns before selection, so the previous tab stays highlighted and currentTab is
			// unchanged.
			return;
		}
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(tabBar.getChildAt(i) == indicator);
		}
		currentTab = indicator;
		Intent intent = new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Only one tab window is attached at a time; the others keep running in the manager.
		content.removeAllViews();
		content.addView(getLocalActivityManager().startActivity(screen.getName(), intent).getDecorView());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls return the new intent.
		setIntent(intent);
		showTab(currentTab);
		showInterruption(intent);
	}

	/** A live stream that the other side broke off brings the user back here, told so. */
	private void showInterruption(Intent intent) {
		// player is checked first, so an intent that carries both flags shows only the player
		// notice.
		if (intent.getIntExtra("player", 0) == 1) {
			FaceTalkUtil.showToast(this, "对方已中断视频");
		} else if (intent.getIntExtra("publisher", 0) == 1) {
			FaceTalkUtil.showToast(this, "视频直播已中断");
		}
	}

	/** The tab of this screen, once it has run. */
	Activity getTab(Class<? extends Activity> screen) {
		// Null for a class that has not been started here.
		return getLocalActivityManager().getActivity(screen.getName());
	}

	/** Request 0 came from the topic tab, request 1 from the talker tab. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The matching tab must be running; TankeActivity is started in onCreate, and
		// TopicActivity starts when the first tab is shown.
		if (requestCode == 0) {
			((TopicActivity) getTab(TopicActivity.class)).onChildActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 1) {
			((TankeActivity) getTab(TankeActivity.class)).onChildActivityResult(requestCode, resultCode, data);
		}
	}
}
