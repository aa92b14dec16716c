package com.ft.facetalk.server;

import com.ft.facetalk.server.StubServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The stub server's addresses for people: the talker list, a person's details, the member list. */
class TalkerEndpoints {
	private final StubServer server;
	private final TopicEndpoints topics;

	TalkerEndpoints(StubServer server, TopicEndpoints topics) {
		this.server = server;
		this.topics = topics;
	}

	void register() {
		server.endpoint("facer/list", this::talkers);
		server.endpoint("facer/detail", this::detail);
		server.endpoint("member/list", this::members);
		server.endpoint("member/attentions", this::attentions);
		server.endpoint("member/visitors", this::visitors);
		server.endpoint("facer/addIdentity", this::apply);
		server.endpoint("tag/featureTagList", this::featureTags);
		server.endpoint("facer/setFeatureTags", this::setFeatureTags);
		server.endpoint("facer/info", this::talkerInfo);
	}

	/** What a list shows of a member: the public profile, and if the asker follows it. */
	private JsonObject row(JsonObject member, long asker) {
		JsonObject row = topics.profile(member);
		row.addProperty("isFavored", server.follows(asker, member.get("id").getAsLong()) ? "1" : "0");
		return row;
	}

	/**
	 * One page of the talkers that match the filter (a feature tag, sex, an age range, being
	 * online), newest first or by praise, level or followers.
	 */
	private JsonObject talkers(Request request) {
		long asker = Long.parseLong(request.data("id"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject member : server.membersByPhone.values()) {
			if (member.get("type").getAsInt() != 2) {
				continue;
			}
			JsonObject row = row(member, asker);
			if (TopicEndpoints.tagged(row.has("features") ? row.get("features").getAsString() : "", request.data("tags")) && TopicEndpoints.personMatches(row, request)) {
				found.add(row);
			}
		}
		String order = request.data("orderBy");
		String key = order.equals("praise") ? "praiseRate" : order.equals("level") ? "levelVal" : order.equals("favor") ? "favoredCount" : "id";
		found.sort(Comparator.comparingLong((JsonObject row) -> row.get(key).getAsLong()).reversed());
		return StubServer.ok(TopicEndpoints.page(found, request));
	}

	/** One page of the ordinary members other than the asker, newest first. */
	private JsonObject members(Request request) {
		long asker = Long.parseLong(request.data("id"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject member : server.membersByPhone.values()) {
			if (member.get("type").getAsInt() == 1 && member.get("id").getAsLong() != asker) {
				found.add(row(member, asker));
			}
		}
		found.sort(Comparator.comparingLong((JsonObject row) -> row.get("id").getAsLong()).reversed());
		return StubServer.ok(TopicEndpoints.page(found, request));
	}

	/** The members the asker follows. */
	private JsonObject attentions(Request request) {
		long asker = Long.parseLong(request.data("id"));
		JsonArray followed = new JsonArray();
		for (long id : server.followedBy(asker)) {
			followed.add(row(server.memberById(id), asker));
		}
		return StubServer.ok(followed);
	}

	/** Keeps that the visitor looked at the member's details now; a later look replaces it. */
	private void visit(long visitor, long member) {
		server.visits.removeIf(visit -> visit.get("visitor").getAsLong() == visitor && visit.get("member").getAsLong() == member);
		JsonObject visit = new JsonObject();
		visit.addProperty("visitor", visitor);
		visit.addProperty("member", member);
		visit.addProperty("gmtCreate", TopicEndpoints.now());
		server.visits.add(visit);
	}

	/** Who looked at the signed-in member's details, latest first, with when. */
	private JsonObject visitors(Request request) {
		JsonObject member = server.signedIn(request);
		if (member == null) {
			return StubServer.answer("9005", "请重新登录", null);
		}
		JsonArray visitors = new JsonArray();
		for (int i = server.visits.size() - 1; i >= 0; i--) {
			JsonObject visit = server.visits.get(i);
			if (visit.get("member").equals(member.get("id"))) {
				JsonObject row = topics.profile(server.memberById(visit.get("visitor").getAsLong()));
				row.add("gmtCreate", visit.get("gmtCreate"));
				visitors.add(row);
			}
		}
		return StubServer.ok(visitors);
	}

	/** The member's photos, each address with a size folder, which the app drops for the full picture. */
	static JsonArray photoList(JsonObject member) {
		JsonArray photos = new JsonArray();
		if (member.has("photos") && !member.get("photos").getAsString().isEmpty()) {
			for (String photo : member.get("photos").getAsString().split(",")) {
				int name = photo.lastIndexOf('/');
				photos.add(photo.substring(0, name) + "/small" + photo.substring(name));
			}
		}
		return photos;
	}

	/** A person's details: the list row, the photos, and the topics the person published, newest first. */
	private JsonObject detail(Request request) {
		JsonObject member = server.memberById(Long.parseLong(request.data("id")));
		if (member == null) {
			return StubServer.answer("9006", "用户不存在", null);
		}
		JsonObject visitor = server.signedIn(request);
		if (visitor != null && !visitor.get("id").equals(member.get("id"))) {
			visit(visitor.get("id").getAsLong(), member.get("id").getAsLong());
		}
		JsonObject detail = row(member, 0);
		detail.add("photoList", photoList(member));
		JsonArray published = new JsonArray();
		for (int i = server.topics.size() - 1; i >= 0; i--) {
			if (server.topics.get(i).get("memberId").equals(member.get("id"))) {
				published.add(server.topics.get(i));
			}
		}
		detail.add("topicList", published);
		return StubServer.ok(detail);
	}

	/** Keeps the signed-in member's application to be a talker: a name, an ID number and its photo. */
	private JsonObject apply(Request request) {
		JsonObject member = server.signedIn(request);
		if (member == null) {
			return StubServer.answer("9005", "请重新登录", null);
		}
		for (String key : new String[] { "name", "idNumber", "verifyPhoto" }) {
			if (request.data(key).isEmpty()) {
				return StubServer.answer("9011", "申请资料不全", null);
			}
		}
		member.add("application", request.data());
		return StubServer.ok(null);
	}

	/** The feature tags a talker may choose, with their ids. */
	private JsonObject featureTags(Request request) {
		JsonArray tags = new JsonArray();
		JsonArray names = topics.tags(1);
		for (int i = 0; i < names.size(); i++) {
			JsonObject tag = names.get(i).getAsJsonObject();
			tag.addProperty("id", i + 1);
			tags.add(tag);
		}
		return StubServer.ok(tags);
	}

	/** Sets the signed-in member's feature tags from the tag objects sent. */
	private JsonObject setFeatureTags(Request request) {
		JsonObject member = server.signedIn(request);
		if (member == null) {
			return StubServer.answer("9005", "请重新登录", null);
		}
		setFeatures(member, request.data().getAsJsonArray("tags"));
		return StubServer.ok(null);
	}

	/** Keeps the names of the tag objects as the member's features. */
	static void setFeatures(JsonObject member, JsonArray tags) {
		StringBuilder features = new StringBuilder();
		for (int i = 0; i < tags.size(); i++) {
			features.append(i == 0 ? "" : ",").append(tags.get(i).getAsJsonObject().get("name").getAsString());
		}
		member.addProperty("features", features.toString());
	}

	/** What a talker's own page shows: tags, top price, level, praise, income and balance. */
	private JsonObject talkerInfo(Request request) {
		JsonObject member = server.memberById(Long.parseLong(request.data("id")));
		int level = StubServer.level(member);
		int income = 0;
		for (JsonObject talk : server.talks) {
			income += talk.get("payeeId").equals(member.get("id")) ? talk.get("totalAmount").getAsInt() : 0;
		}
		JsonObject info = new JsonObject();
		info.addProperty("tags", member.has("features") ? member.get("features").getAsString() : "");
		info.addProperty("maxPrice", level * 10);
		info.addProperty("level", level);
		info.addProperty("praiseRate", member.has("praiseRate") ? member.get("praiseRate").getAsInt() : 100);
		info.addProperty("totalIncome", income);
		info.addProperty("balance", StubServer.count(member, "facerBalance"));
		return StubServer.ok(info);
	}
}
