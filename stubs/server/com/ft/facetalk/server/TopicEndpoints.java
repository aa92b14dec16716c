package com.ft.facetalk.server;

import com.ft.facetalk.server.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
	}

	private JsonObject tags(Request request) {
		JsonArray tags = new JsonArray();
		for (String name : TAGS[Integer.parseInt(request.data("type"))]) {
			JsonObject tag = new JsonObject();
			tag.addProperty("name", name);
			tags.add(tag);
		}
		return StubServer.ok(tags);
	}

	/** A member's public face: what topics and talker lists show of their author. */
	JsonObject profile(JsonObject member) {
		JsonObject profile = new JsonObject();
		for (String key : new String[] { "id", "nickname", "sex", "birthday", "type", "region" }) {
			profile.add(key, member.get(key));
		}
		String photos = member.has("photos") ? member.get("photos").getAsString() : "";
		profile.addProperty("photo", photos.split(",")[0]);
		profile.addProperty("level", "Lv1");
		profile.addProperty("idleStatus", server.relay().isConnected(member.get("id").getAsLong()) ? 1 : 0);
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
		String tag = request.data("tags");
		String sex = request.data("sex");
		String age = request.data("age");
		boolean online = request.data("idleStatus").equals("1");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject topic : server.topics) {
			JsonObject profile = withProfile(topic).getAsJsonObject("profile");
			if (topic.get("type").getAsString().equals(request.data("type"))
					&& (tag.equals("") || ("," + topic.get("tags").getAsString() + ",").contains("," + tag + ","))
					&& (sex.equals("") || profile.get("sex").getAsString().equals(sex))
					&& (age.equals("") || inAgeRange(profile.get("birthday").getAsString(), age))
					&& (!online || profile.get("idleStatus").getAsInt() == 1)) {
				found.add(topic);
			}
		}
		String key = request.data("orderBy").equals("useCount") ? "useCount" : "id";
		found.sort(Comparator.comparingLong((JsonObject topic) -> topic.get(key).getAsLong()).reversed());
		int rows = Integer.parseInt(request.data("rows"));
		int from = (Integer.parseInt(request.data("page")) - 1) * rows;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(found.size(), from + rows); i++) {
			page.add(withProfile(found.get(i)));
		}
		return StubServer.ok(page);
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
		answer.addProperty("isFavored", server.follows(Long.parseLong(request.data("memberId")), author) ? 1 : 0);
		return StubServer.ok(answer);
	}

	private JsonObject follow(Request request, boolean follow) {
		JsonObject member = server.membersByToken.get(request.param().get("token").getAsString());
		if (member == null) {
			return StubServer.answer("9005", "请重新登录", null);
		}
		server.setFollowing(member.get("id").getAsLong(), Long.parseLong(request.data("favoriteId")), follow);
		return StubServer.ok(null);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
