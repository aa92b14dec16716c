/*
 * Asks the server for the user's follow list while a waiting dialog shows, and only after a
 * success builds the three-page pager, handing the list to the people page as a JSON string
 * argument. For any other code, or once the screen is finishing, nothing is built and getViewPager
 * stays null.
 */
package com.ft.facetalk.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.fragments.GuanzhuHuatiFragment;
import com.ft.facetalk.fragments.TankeFragment;
import com.ft.facetalk.fragments.XiaobaiFragment;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;

/**
 * What I follow: the people I follow (fetched from the server and listed by TankeFragment), their
 * topics, and the people who visited me.
 */
public class GuanzhuActivity extends PagesActivity {
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitled(R.layout.ft_collection, "我的关注");
		Params params = new Params();
		// The long user id from Setting, 0 if none is stored.
		params.setData("id", Setting.getInstance().getUserId());
		MyHandler.putTask(new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String jsonStr) {
				HttpResponseResult result = new HttpResponseResult(jsonStr);
				// "0000" is the success code; isFinishing keeps a slow answer from adding pages to
				// a screen that is closing.
				if (result.getCode().equals("0000") && !isFinishing()) {
					Bundle args = new Bundle();
					// Passed as text because a Bundle cannot hold a JsonArray.
					args.putString("attentions", result.getDataAsJsonArray().toString());
					Fragment people = new TankeFragment();
					people.setArguments(args);
					viewPager = showPages(R.id.viewpager, new String[] { "关注的人", "关注的话题", "访客" }, people, new GuanzhuHuatiFragment(),
							new XiaobaiFragment());
					// The pager keeps all three pages, so the people page is not built again from its argument.
					viewPager.setOffscreenPageLimit(2);
				}
			}
		}, FTUrl.getAttentionList(), params, 7, FaceTalkDialog.getInstance().getDialog(this)));
	}

	/** The pager, which the lists inside it ask for to keep their swipes from it. */
	public ViewPager getViewPager() {
		return viewPager;
	}
}
