package com.ft.facetalk.server;

import com.ft.facetalk.server.StubServer.Request;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stub server's talk addresses: the check before a call, the callee's look at it, the
 * payment of the whole minutes talked, the end of the talk with its grade, and the log of a
 * member's talks. A call of type 2 (a talker called) is paid by the caller, any other by the callee.
 */
class TalkEndpoints {
	private final StubServer server;
	private final TopicEndpoints topics;

	TalkEndpoints(StubServer server, TopicEndpoints topics) {
		this.server = server;
		this.topics = topics;
	}

	void register() {
		server.endpoint("talk/list", this::log);
		server.endpoint("talk/beforeCall", this::beforeCall);
		server.endpoint("talk/called", this::called);
		server.endpoint("talk/autoPayment", this::pay);
		server.endpoint("talk/grade", this::grade);
	}

	private int balance(long member) {
		return StubServer.count(server.memberById(member), "balance");
	}

	/** Whether the payer of the call has the coins for two minutes of it. */
	private boolean enough(JsonObject call) {
		return balance(call.get("payerId").getAsLong()) >= 2 * call.get("talkPrice").getAsInt();
	}

	/**
	 * A new call from the member to the one called, at the topic's price or, for a talker called
	 * without one, the talker's own (10 a level): "00020" if its payer cannot pay two minutes.
	 */
	private JsonObject beforeCall(Request request) {
		long callee = Long.parseLong(request.data("calledId"));
		int type = Integer.parseInt(request.data("type"));
		int price = Integer.parseInt(request.data("talkPrice"));
		JsonObject talker = server.memberById(callee);
		if (price == 0 && type == 2 && talker.has("levelVal")) {
			price = talker.get("levelVal").getAsInt() * 10;
		}
		JsonObject call = server.newCall(Long.parseLong(request.data("memberId")), callee, type, price, Long.parseLong(request.data("topicId")));
		JsonObject data = new JsonObject();
		for (String key : new String[] { "id", "talkPrice" }) {
			data.add(key, call.get(key));
		}
		data.addProperty("type", answerType(call));
		return enough(call) ? StubServer.ok(data) : StubServer.answer("00020", "余额不足两分钟", data);
	}

	/** The call's type as both sides read it: 1 if the caller pays, 2 if the caller is paid. */
	private static int answerType(JsonObject call) {
		return call.get("payerId").getAsLong() == call.get("callerId").getAsLong() ? 1 : 2;
	}

	/** The latest call to the member, as the callee sees it: type 1 if it is paid, 2 if it pays. */
	private JsonObject called(Request request) {
		long callee = Long.parseLong(request.data("id"));
		for (int i = server.calls.size() - 1; i >= 0; i--) {
			JsonObject call = server.calls.get(i);
			if (call.get("calleeId").getAsLong() == callee) {
				JsonObject caller = server.memberById(call.get("callerId").getAsLong());
				JsonObject topic = server.topicById(call.get("topicId").getAsLong());
				JsonObject data = new JsonObject();
				data.add("id", call.get("id"));
				data.add("memberId", call.get("callerId"));
				data.add("calledParty", caller.get("nickname"));
				data.add("topicId", call.get("topicId"));
				data.addProperty("topicSubject", topic == null ? "" : topic.get("subject").getAsString());
				data.add("talkPrice", call.get("talkPrice"));
				data.addProperty("accountBalance", balance(callee));
				data.addProperty("type", answerType(call));
				return enough(call) ? StubServer.ok(data) : StubServer.answer("00020", "余额不足两分钟", data);
			}
		}
		return StubServer.answer("9012", "没有找到这次通话", null);
	}

	private JsonObject call(Request request) {
		long id = Long.parseLong(request.data("id"));
		for (JsonObject call : server.calls) {
			if (call.get("id").getAsLong() == id) {
				return call;
			}
		}
		return null;
	}

	/**
	 * Charges the call's payer for the whole minutes from the start until then, at least one, as
	 * the app's end dialogs show them; each minute once.
	 */
	private void charge(JsonObject call, String start, String until) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		long millis;
		try {
			millis = format.parse(until).getTime() - format.parse(start).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		int minutes = Math.max(1, (int) (millis / 60000));
		int price = call.get("talkPrice").getAsInt();
		int due = Math.min((minutes - call.get("charged").getAsInt()) * price, balance(call.get("payerId").getAsLong()));
		if (minutes > call.get("charged").getAsInt()) {
			JsonObject payer = server.memberById(call.get("payerId").getAsLong());
			JsonObject payee = server.memberById(call.get("payeeId").getAsLong());
			payer.addProperty("balance", StubServer.count(payer, "balance") - due);
			payee.addProperty("facerBalance", StubServer.count(payee, "facerBalance") + due);
			call.addProperty("charged", minutes);
			call.addProperty("amount", (call.has("amount") ? call.get("amount").getAsInt() : 0) + due);
		}
	}

	/** Pays the minutes talked: "00021" when the payer cannot pay the next one. */
	private JsonObject pay(Request request) {
		JsonObject call = call(request);
		if (call == null) {
			return StubServer.answer("9012", "没有找到这次通话", null);
		}
		charge(call, request.data("startTime"), request.data("payTime"));
		return balance(call.get("payerId").getAsLong()) < call.get("talkPrice").getAsInt() ? StubServer.answer("00021", "余额不足", null) : StubServer.ok(null);
	}

	/**
	 * Ends the talk: pays its last minute, logs it once, counts it on its topic with the coins
	 * its author earned (a type 2 topic) or paid, and keeps the grade given.
	 */
	private JsonObject grade(Request request) {
		JsonObject call = call(request);
		if (call == null) {
			return StubServer.answer("9012", "没有找到这次通话", null);
		}
		if (!call.has("ended")) {
			charge(call, request.data("startTime"), request.data("endTime"));
			call.addProperty("ended", true);
			int amount = call.has("amount") ? call.get("amount").getAsInt() : 0;
			server.recordTalk(call.get("payerId").getAsLong(), call.get("payeeId").getAsLong(), call.get("charged").getAsInt(), amount);
			JsonObject topic = server.topicById(call.get("topicId").getAsLong());
			if (topic != null) {
				String coins = topic.get("type").getAsInt() == 2 ? "incomeAmount" : "investAmount";
				topic.addProperty("useCount", topic.get("useCount").getAsInt() + 1);
				topic.addProperty(coins, StubServer.count(topic, coins) + amount);
			}
		}
		if (!request.data("talkGrade").isEmpty()) {
			call.addProperty("grade", request.data("talkGrade"));
		}
		return StubServer.ok(null);
	}

	/**
	 * One page of the member's talks of a kind, latest first: type 2 those it paid for, type 1
	 * those it was paid for; each with the other side's profile.
	 */
	private JsonObject log(Request request) {
		long member = Long.parseLong(request.data("id"));
		int type = Integer.parseInt(request.data("type"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (int i = server.talks.size() - 1; i >= 0; i--) {
			JsonObject talk = server.talks.get(i);
			String side = type == 2 ? "payerId" : "payeeId";
			if (talk.get(side).getAsLong() == member) {
				JsonObject row = talk.deepCopy();
				row.addProperty("type", type);
				long other = talk.get(type == 2 ? "payeeId" : "payerId").getAsLong();
				row.add("profile", topics.profile(server.memberById(other)));
				found.add(row);
			}
		}
		return StubServer.ok(TopicEndpoints.page(found, request));
	}
}
