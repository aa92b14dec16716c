package com.ft.facetalk.server;

import com.ft.facetalk.server.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The stub server's topic addresses: tags, the two topic lists, a topic, and following authors. */
class TopicEndpoints {
	/** Tags of topics (type 2) and of talkers (type 1). */
	private static final String[][] TAGS = { {}, { "幽默", "温柔", "健谈", "知性", "阳光", "耐心" },
			{ "旅行", "美食", "电影", "音乐", "运动", "读书", "情感", "职场" } };

	private final StubServer server;

	TopicEndpoints(StubServer server) {
		this.server = server;
	}

	void register() {
		server.endpoint("tag/list", this::tags);
		server.endpoint("topic/peiwo", this::topics);
		server.endpoint("topic/peita", this::topics);
		server.endpoint("topic/detail", this::detail);
		server.endpoint("member/favor", request -> follow(request, true));
		server.endpoint("member/unfavor", request -> follow(request, false));
		server.endpoint("facer/isApplying", this::applying);
		server.endpoint("topic/topPrice", this::topPrice);
		server.endpoint("topic/publish", this::publish);
		server.endpoint("topic/mine", this::mine);
		server.endpoint("topic/remove", this::remove);
		server.endpoint("topic/ranking", this::ranking);
		server.endpoint("topic/list", this::followedTopics);
	}

	/** "0000" for a talker, "3001" while an application to be one waits, else "3000". */
	private JsonObject applying(Request request) {
		JsonObject member = server.memberById(Long.parseLong(request.data("id")));
		if (member.get("type").getAsInt() == 2) {
			return StubServer.ok(null);
		} else if (member.has("application")) {
			return StubServer.answer("3001", "谈客申请审核中", null);
		}
		return StubServer.answer("3000", "未申请谈客", null);
	}

	/** The highest price a member may charge a minute: 10 for each talker level. */
	private JsonObject topPrice(Request request) {
		JsonObject member = server.memberById(Long.parseLong(request.data("id")));
		return StubServer.ok(new JsonPrimitive(StubServer.level(member) * 10));
	}

	/** The signed-in member's new topic. */
	private JsonObject publish(Request request) {
		JsonObject member = server.signedIn(request);
		if (member == null || member.get("id").getAsLong() != Long.parseLong(request.data("memberId"))) {
			return StubServer.answer("9005", "请重新登录", null);
		}
		return StubServer.ok(server.newTopic(member.get("id").getAsLong(), request.data()));
	}

	/** The signed-in member's topics of a type, newest first. */
	private JsonObject mine(Request request) {
		JsonObject member = server.signedIn(request);
		if (member == null) {
			return StubServer.answer("9005", "请重新登录", null);
		}
		JsonArray mine = new JsonArray();
		for (int i = server.topics.size() - 1; i >= 0; i--) {
			JsonObject topic = server.topics.get(i);
			if (topic.get("memberId").equals(member.get("id")) && topic.get("type").getAsString().equals(request.data("type"))) {
				mine.add(topic);
			}
		}
		return StubServer.ok(mine);
	}

	/** Removes a topic of the signed-in member's. */
	private JsonObject remove(Request request) {
		JsonObject member = server.signedIn(request);
		JsonObject topic = server.topicById(Long.parseLong(request.data("id")));
		if (member == null || topic == null || !topic.get("memberId").equals(member.get("id"))) {
			return StubServer.answer("9007", "不能删除这个话题", null);
		}
		server.topics.remove(topic);
		return StubServer.ok(null);
	}

	/** The topics of the members that the asker follows, newest first. */
	private JsonObject followedTopics(Request request) {
		Set<Long> followed = server.followedBy(Long.parseLong(request.data("id")));
		JsonArray found = new JsonArray();
		for (int i = server.topics.size() - 1; i >= 0; i--) {
			if (followed.contains(server.topics.get(i).get("memberId").getAsLong())) {
				found.add(withProfile(server.topics.get(i)));
			}
		}
		return StubServer.ok(found);
	}

	/** The tags, by how many topics carry them, then by how many talks those topics had. */
	private JsonObject ranking(Request request) {
		Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
		for (JsonObject topic : server.topics) {
			for (String tag : topic.get("tags").getAsString().split(",")) {
				if (!rows.containsKey(tag)) {
					JsonObject row = new JsonObject();
					row.addProperty("name", tag);
					row.addProperty("useCount", 0);
					row.addProperty("useTalkCount", 0);
					rows.put(tag, row);
				}
				JsonObject row = rows.get(tag);
				row.addProperty("useCount", row.get("useCount").getAsInt() + 1);
				row.addProperty("useTalkCount", row.get("useTalkCount").getAsInt() + topic.get("useCount").getAsInt());
			}
		}
		List<JsonObject> ranked = new ArrayList<JsonObject>(rows.values());
		ranked.sort(Comparator.comparingInt((JsonObject row) -> row.get("useCount").getAsInt())
				.thenComparingInt(row -> row.get("useTalkCount").getAsInt()).reversed());
		JsonArray answer = new JsonArray();
		ranked.forEach(answer::add);
		return StubServer.ok(answer);
	}

	private JsonObject tags(Request request) {
		return StubServer.ok(tags(Integer.parseInt(request.data("type"))));
	}

	/** The tags of a type, by name. */
	JsonArray tags(int type) {
		JsonArray tags = new JsonArray();
		for (String name : TAGS[type]) {
			JsonObject tag = new JsonObject();
			tag.addProperty("name", name);
			tags.add(tag);
		}
		return tags;
	}

	/** A member's public face, with a talker's marks: what topics and talker lists show of their author. */
	JsonObject profile(JsonObject member) {
		JsonObject profile = new JsonObject();
		for (String key : new String[] { "id", "nickname", "sex", "birthday", "type", "region" }) {
			profile.add(key, member.get(key));
		}
		for (String key : new String[] { "levelVal", "praiseRate", "features" }) {
			if (member.has(key) && !member.get(key).getAsString().isEmpty()) {
				profile.add(key, member.get(key));
			}
		}
		profile.addProperty("photo", StubServer.firstPhoto(member));
		profile.addProperty("level", "Lv" + StubServer.level(member));
		boolean shown = !member.has("idleStatus") || member.get("idleStatus").getAsInt() != 0;
		profile.addProperty("idleStatus", shown && server.relay().isConnected(member.get("id").getAsLong()) ? 1 : 0);
		profile.addProperty("favoredCount", server.followersOf(member.get("id").getAsLong()));
		return profile;
	}

	private JsonObject withProfile(JsonObject topic) {
		JsonObject answer = topic.deepCopy();
		answer.add("profile", profile(server.memberById(topic.get("memberId").getAsLong())));
		return answer;
	}

	/**
	 * One page of the topics of the type asked for, newest or most talked about first, of
	 * authors that match the filter: a tag, sex, an age range, being online.
	 */
	private JsonObject topics(Request request) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject topic : server.topics) {
			JsonObject shown = withProfile(topic);
			if (topic.get("type").getAsString().equals(request.data("type"))
					&& tagged(topic.get("tags").getAsString(), request.data("tags"))
					&& personMatches(shown.getAsJsonObject("profile"), request)) {
				found.add(shown);
			}
		}
		String key = request.data("orderBy").equals("useCount") ? "useCount" : "id";
		found.sort(Comparator.comparingLong((JsonObject topic) -> topic.get(key).getAsLong()).reversed());
		return StubServer.ok(page(found, request));
	}

	/** Whether the comma-separated tags hold the tag asked for; any do when none is asked for. */
	static boolean tagged(String tags, String tag) {
		return tag.equals("") || ("," + tags + ",").contains("," + tag + ",");
	}

	/** Whether a person's profile fits the request's sex, age range and being online, where it asks for them. */
	static boolean personMatches(JsonObject profile, Request request) {
		String sex = request.data("sex");
		String age = request.data("age");
		return (sex.equals("") || profile.get("sex").getAsString().equals(sex))
				&& (age.equals("") || inAgeRange(profile.get("birthday").getAsString(), age))
				&& (!request.data("idleStatus").equals("1") || profile.get("idleStatus").getAsInt() == 1);
	}

	/** The page of the list that the request asks for ("page" from 1, "rows" to a page). */
	static JsonArray page(List<JsonObject> found, Request request) {
		int rows = request.data("rows").equals("") ? 20 : Integer.parseInt(request.data("rows"));
		int number = request.data("page").equals("") ? 1 : Integer.parseInt(request.data("page"));
		int from = (number - 1) * rows;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(found.size(), from + rows); i++) {
			page.add(found.get(i));
		}
		return page;
	}

	/** Ages as SearchTagActivity names them: "18以下", "18-22", ..., "35以上". */
	private static boolean inAgeRange(String birthday, String range) {
		int age = Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
		if (range.endsWith("以下")) {
			return age < Integer.parseInt(range.substring(0, range.length() - 2));
		} else if (range.endsWith("以上")) {
			return age > Integer.parseInt(range.substring(0, range.length() - 2));
		}
		String[] bounds = range.split("-");
		return age >= Integer.parseInt(bounds[0]) && age <= Integer.parseInt(bounds[1]);
	}

	/** A topic with its author, and whether the asking member follows that author. */
	private JsonObject detail(Request request) {
		JsonObject topic = server.topicById(Long.parseLong(request.data("id")));
		if (topic == null) {
			return StubServer.answer("9006", "话题不存在", null);
		}
		JsonObject answer = withProfile(topic);
		long author = topic.get("memberId").getAsLong();
		boolean favored = server.follows(Long.parseLong(request.data("memberId")), author);
		answer.addProperty("isFavored", favored ? 1 : 0);
		if (favored) {
			answer.getAsJsonObject("profile").addProperty("isFavored", 1);
		}
		return StubServer.ok(answer);
	}

	private JsonObject follow(Request request, boolean follow) {
		JsonObject member = server.signedIn(request);
		if (member == null) {
			return StubServer.answer("9005", "请重新登录", null);
		}
		long followed = Long.parseLong(request.data("favoriteId"));
		if (!follow && !server.follows(member.get("id").getAsLong(), followed)) {
			return StubServer.answer("9008", "没有关注这个用户", null);
		}
		server.setFollowing(member.get("id").getAsLong(), followed, follow);
		return StubServer.ok(null);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
