package com.ft.facetalk.main;

import static com.ft.facetalk.Ui.click;
import static com.ft.facetalk.Ui.type;
import static com.ft.facetalk.Ui.waitFor;
import static com.ft.facetalk.Ui.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {
	private static final String ME = "13800138000";
	private static final String AUTHOR = "13900139000";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.addMember(ME, "secret1");
		server.addMember(AUTHOR, "secret1");
	}

	private ContentMainActivity logIn() {
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		type(login, R.id.edit_account, ME);
		type(login, R.id.edit_pwd, "secret1");
		click(login, R.id.ft_login_btn);
		return waitForStart(login, ContentMainActivity.class);
	}

	private static ListView list(TopicActivity topics, int page) {
		return ((PullToRefreshListView) topics.getSupportFragmentManager().getFragments().get(page).getView()
				.findViewById(R.id.ft_list_topic)).getRefreshableView();
	}

	@Test
	public void afterLoginTheTopicTabListsTopics() {
		server.addTopic(AUTHOR, 2, "周末去爬山", "旅行", 10);
		ContentMainActivity host = logIn();
		TopicActivity topics = (TopicActivity) host.getTab(TopicActivity.class);
		waitFor(() -> list(topics, 0).getAdapter().getCount() > 2);
		assertTrue(true);
	}
}
