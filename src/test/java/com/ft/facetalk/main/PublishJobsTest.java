/*
 * Covers publishing a topic and the screens that rank, list, show and delete topics, under
 * Robolectric against a StubServer seeded with ME and a female AUTHOR. Publishing starts from the
 * main screen's publish tab. The tag picker and the photo pick are answered by feeding results
 * back to the publish screen, and the stored topic is then read from the server to check the
 * fields that were sent. The other tests first seed topics on the server, log in, set up the list
 * screen directly, and wait until its adapter holds the expected number of rows.
 */
package com.ft.facetalk.main;

import static com.ft.facetalk.Ui.click;
import static com.ft.facetalk.Ui.type;
import static com.ft.facetalk.Ui.waitFor;
import static com.ft.facetalk.Ui.waitForStart;
import static com.ft.facetalk.Ui.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Ui;
import com.ft.facetalk.server.StubServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {
	private static final String ME = "13800138000";
	private static final String AUTHOR = "13900139000";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.addMember(ME, "secret1", "M");
		server.addMember(AUTHOR, "secret1", "F");
	}

	private static ContentMainActivity logIn() {
		return waitForStart(Ui.logIn(ME, "secret1"), ContentMainActivity.class);
	}

	private static int rows(android.widget.AbsListView list) {
		// Zero while no adapter is set; takes AbsListView so it serves both the ListView and the
		// GridView checks.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The publish screen, opened from the main screen's publish tab. */
	private static FabuhuatiActivity openPublish() {
		ContentMainActivity host = logIn();
		((android.view.ViewGroup) host.findViewById(R.id.layout_tabs)).getChildAt(2).performClick();
		return waitForStart(host, FabuhuatiActivity.class);
	}

	@Test
	public void publishATopicWithTagsPriceAndPhoto() throws Exception {
		FabuhuatiActivity publish = openPublish();
		// ME is not a talker here, so the price label reads as paying the chat partner; the talker
		// test below expects the charging label instead.
		assertEquals("付给聊天对象", ((TextView) publish.findViewById(R.id.tv_price_key)).getText().toString());

		click(publish, R.id.layout_topic);
		ShadowActivity.IntentForResult pickTags = shadowOf(publish).getNextStartedActivityForResult();
		// The tag picker opens for result and is built from the recorded intent, so it gets the
		// publish screen's extras.
		LiaotianZhutiListActivity tags = Robolectric.buildActivity(LiaotianZhutiListActivity.class, pickTags.intent).setup().get();
		GridView grid = (GridView) tags.findViewById(R.id.listview);
		waitFor(() -> rows(grid) > 3);
		// Clicking four tags refuses the fourth with a toast, so only the first three are
		// returned, joined by commas in the tags extra.
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(null, i, i);
		}
		assertEquals("最多选择三种", ShadowToast.getTextOfLatestToast());
		click(tags, R.id.ibtn_menu);
		assertEquals("旅行,美食,电影", shadowOf(tags).getResultIntent().getStringExtra("tags"));
		shadowOf(publish).receiveResult(pickTags.intent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());

		click(publish, R.id.layout_price);
		Dialog wheel = ShadowDialog.getLatestDialog();
		((NumberPicker) wheel.findViewById(R.id.wheelView)).setValue(4);
		wheel.findViewById(R.id.sure).performClick();
		assertEquals("5金币/分钟", ((TextView) publish.findViewById(R.id.tv_price)).getText().toString());

		// A real 40 by 30 PNG is written to the cache dir so the screen has a file it can decode
		// and upload from a file uri.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivered straight to onActivityResult with request code 0, which the screen takes as a
		// picked photo.
		publish.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		android.view.ViewGroup images = (android.view.ViewGroup) publish.findViewById(R.id.layout_images);
		// The slot's tag is set once the upload answers, and it must equal the photos field of the
		// stored topic.
		waitFor(() -> images.getChildAt(0).getTag() != null);

		type(publish, R.id.et_title, "周末去爬山");
		type(publish, R.id.et_content, "想找人一起去香山爬山聊天");
		// tv_r submits; on success it shows a toast and finishes the screen.
		click(publish, R.id.tv_r);
		waitForToast("话题发布成功");
		assertTrue(publish.isFinishing());

		JsonObject topic = server.topicById(server.lastTopicId());
		assertEquals("旅行,美食,电影", topic.get("tags").getAsString());
		assertEquals(5, topic.get("talkPrice").getAsInt());
		assertEquals(1, topic.get("type").getAsInt());
		assertEquals(images.getChildAt(0).getTag(), topic.get("photos").getAsString());
	}

	@Test
	public void publishingNeedsTagsAndContentOfTenCharacters() {
		FabuhuatiActivity publish = openPublish();
		// Checks run in order: tags, then content present, then content length. Each failure shows
		// a toast and keeps the screen open. Setting tv_topic's text is enough to pass the tag
		// check.
		click(publish, R.id.tv_r);
		assertEquals("请选择话题标签", ShadowToast.getTextOfLatestToast());
		((TextView) publish.findViewById(R.id.tv_topic)).setText("旅行");
		click(publish, R.id.tv_r);
		assertEquals("填写话题内容", ShadowToast.getTextOfLatestToast());
		// Three characters, fewer than the ten the content needs.
		type(publish, R.id.et_content, "太短了");
		click(publish, R.id.tv_r);
		assertEquals(publish.getString(R.string.huati_neirong_taishao), ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
	}

	@Test
	public void rankingOrdersTagsByTopics() {
		// 美食 is tagged on two topics and 旅行 and 电影 on one each, so there are three ranked rows and
		// 美食 is first.
		server.addTopic(AUTHOR, 2, "一", "美食", 1);
		server.addTopic(AUTHOR, 2, "二", "旅行,美食", 1);
		server.addTopic(AUTHOR, 1, "三", "电影", 1);
		logIn();
		TopicRankingActivity ranking = Robolectric.setupActivity(TopicRankingActivity.class);
		ListView list = (ListView) ranking.findViewById(R.id.ranking_listView);
		waitFor(() -> rows(list) == 3);
		assertEquals("美食", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ranking_topic_name)).getText().toString());
	}

	@Test
	public void myTopicsListsMineAndRemovesOne() {
		// ME has two topics and AUTHOR one, so the list shows two rows. The photo names are
		// written straight into the stored topic JSON: three for removed, one for kept.
		long kept = server.addTopic(ME, 2, "留下", "美食", 1);
		long removed = server.addTopic(ME, 2, "删掉", "美食", 1);
		server.addTopic(AUTHOR, 2, "别人的", "美食", 1);
		server.topicById(removed).addProperty("photos", "1.jpg,2.jpg,3.jpg");
		server.topicById(kept).addProperty("photos", "1.jpg");
		logIn();
		PublicDynamicActivity entry = Robolectric.setupActivity(PublicDynamicActivity.class);
		click(entry, R.id.right_bt);
		MyDynamicActivity mine = waitForStart(entry, MyDynamicActivity.class);
		Fragment page = mine.getSupportFragmentManager().getFragments().get(0);
		ListView list = (ListView) page.getView().findViewById(R.id.listview);
		waitFor(() -> rows(list) == 2);
		// The topic added later comes first, so row 0 is 删掉 with its three photos.
		View threePhotos = list.getAdapter().getView(0, null, list);
		assertEquals("删掉", ((TextView) threePhotos.findViewById(R.id.tv_title)).getText().toString());
		// Row 1 reuses row 0's view. With one photo, its second image slot must be hidden again,
		// so recycled slots are reset.
		View onePhoto = list.getAdapter().getView(1, threePhotos, list);
		assertEquals(View.GONE, onePhoto.findViewById(R.id.image_2).getVisibility());

		AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
		// The long press makes row 0 the context target; menu item 1 deletes that topic on the
		// server and removes the row.
		longPress.onItemLongClick(list, null, 0, 0);
		page.onContextItemSelected(new RoboMenuItem(1));
		waitForToast("删除成功");
		assertEquals(1, rows(list));
		assertNull(server.topicById(removed));
		assertTrue(server.topicById(kept) != null);

		// A topic added only on the server shows up after detach and attach rebuild the view, so
		// the list reloads whenever its view is created.
		server.addTopic(ME, 2, "又一个", "电影", 1);
		mine.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		mine.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		ListView again = (ListView) page.getView().findViewById(R.id.listview);
		waitFor(() -> rows(again) == 2);
	}

	@Test
	public void aTalkerWithNoTopPriceHasNoPriceToPick() {
		// ME is made a talker with empty and zero arguments. The price label then reads as
		// charging the partner, and tapping the price row leaves the price text unchanged.
		server.makeTalker(ME, "", 0, 0, "");
		FabuhuatiActivity publish = openPublish();
		assertEquals("向聊天对象收", ((TextView) publish.findViewById(R.id.tv_price_key)).getText().toString());
		CharSequence shown = ((TextView) publish.findViewById(R.id.tv_price)).getText();
		click(publish, R.id.layout_price);
		assertEquals(shown, ((TextView) publish.findViewById(R.id.tv_price)).getText());
	}

	@Test
	public void theOlderListsAndDetailFollowAndChat() {
		long topicId = server.addTopic(AUTHOR, 2, "陪我聊聊", "美食", 3);
		server.addTopic(AUTHOR, 1, "我来付费", "电影", 3);
		logIn();
		PeiTaActivity peita = Robolectric.setupActivity(PeiTaActivity.class);
		ListView peitaList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) peita.findViewById(R.id.ft_list_topic)).getRefreshableView();
		waitFor(() -> rows(peitaList) == 3);
		PeiWoActivity peiwo = Robolectric.setupActivity(PeiWoActivity.class);
		ListView peiwoList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) peiwo.findViewById(R.id.ft_list_topic)).getRefreshableView();
		waitFor(() -> rows(peiwoList) == 3);
		// Position 1 of PeiWoActivity's list opens 陪我聊聊, passed in the topicid extra.
		peiwoList.performItemClick(null, 1, 1);
		Intent open = shadowOf(peiwo).getNextStartedActivity();
		assertEquals(topicId, open.getLongExtra("topicid", 0));

		TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
		TextView follow = (TextView) detail.findViewById(R.id.btn_guanzhu);
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title_topic)).getText().toString().equals("陪我聊聊"));
		// Each click toggles the follow on the server, and the label switches between 已关注 and 关注
		// to match.
		click(detail, R.id.btn_guanzhu);
		waitFor(() -> follow.getText().toString().equals("已关注"));
		assertTrue(server.follows(server.idOf(ME), server.idOf(AUTHOR)));
		click(detail, R.id.btn_guanzhu);
		waitFor(() -> follow.getText().toString().equals("关注"));
		assertFalse(server.follows(server.idOf(ME), server.idOf(AUTHOR)));

		// The chat button starts FaqiLiaotianActivity with the author's member id in the id extra.
		click(detail, R.id.topic_chat_tv);
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(FaqiLiaotianActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(server.idOf(AUTHOR), chat.getLongExtra("id", 0));

		// No seeded topic has this id, so the detail load fails with a toast; after that, neither
		// chat nor follow starts any activity.
		TopicDetailActivity missing = Robolectric.buildActivity(TopicDetailActivity.class,
				new Intent().putExtra("topicid", topicId + 100)).setup().get();
		waitForToast("获取话题详情失败");
		click(missing, R.id.topic_chat_tv);
		click(missing, R.id.btn_guanzhu);
		assertNull(shadowOf(missing).getNextStartedActivity());
	}
}
