package com.ft.facetalk.server;

import com.ft.facetalk.server.StubServer.Request;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The stub server's talk addresses: the log of a member's talks. */
class TalkEndpoints {
	private final StubServer server;
	private final TopicEndpoints topics;

	TalkEndpoints(StubServer server, TopicEndpoints topics) {
		this.server = server;
		this.topics = topics;
	}

	void register() {
		server.endpoint("talk/list", this::log);
	}

	/**
	 * One page of the member's talks of a kind, latest first: type 2 those it paid for as the
	 * caller, type 1 those it was paid for; each with the other side's profile.
	 */
	private JsonObject log(Request request) {
		long member = Long.parseLong(request.data("id"));
		int type = Integer.parseInt(request.data("type"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (int i = server.talks.size() - 1; i >= 0; i--) {
			JsonObject talk = server.talks.get(i);
			String side = type == 2 ? "callerId" : "calleeId";
			if (talk.get(side).getAsLong() == member) {
				JsonObject row = talk.deepCopy();
				row.addProperty("type", type);
				long other = talk.get(type == 2 ? "calleeId" : "callerId").getAsLong();
				row.add("profile", topics.profile(server.memberById(other)));
				found.add(row);
			}
		}
		return StubServer.ok(TopicEndpoints.page(found, request));
	}
}
