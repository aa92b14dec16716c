package com.ft.facetalk.server;

import com.ft.facetalk.Global;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's server, which cannot be had here: a small working replacement that runs
 * on this machine (the host of Global.SERVER_HOST, port 8081) and keeps its data in memory; it
 * starts the message relay beside it. It answers the app's requests with the envelope the app
 * reads, {"code", "message", "data"}: "0000" is success on the app's own addresses and "1" on the
 * older reg/ and auth/login ones.
 */
public class StubServer {
	public static final int PORT = 8081;
	/** The port of the older tag service, which the same server answers too. */
	public static final int TAG_PORT = 8084;
	/** The one app id that every member's video sessions are issued under. */
	static final String APP_ID = "1400000001";

	private static StubServer running;

	private final HttpServer server;
	private final HttpServer tagServer;
	private final MessageRelay relay;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Random random = new Random();

	final Map<String, JsonObject> membersByPhone = new HashMap<String, JsonObject>();
	final Map<String, JsonObject> membersByToken = new HashMap<String, JsonObject>();
	final Map<String, String> captchas = new HashMap<String, String>();
	final Map<String, String> vpks = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<JsonObject> topics = new ArrayList<JsonObject>();
	/** Finished talks: who paid, who was paid, minutes, amount and end time. */
	final List<JsonObject> talks = new ArrayList<JsonObject>();
	/** Calls asked for, from the caller's check before calling until they end. */
	final List<JsonObject> calls = new ArrayList<JsonObject>();
	/** Visits to members' details: visitor, visited and when, the latest last. */
	final List<JsonObject> visits = new ArrayList<JsonObject>();
	/** Each member's id, and the ids of the members it follows. */
	private final Map<Long, Set<Long>> following = new HashMap<Long, Set<Long>>();
	private long lastId = 10000;

	/** Answers one request: its fields, with "param" read as JSON, give the answer. */
	interface Endpoint {
		JsonObject answer(Request request);
	}

	/** Starts the server once in this JVM, or empties the running one; either way it is returned. */
	public static synchronized StubServer start() throws IOException {
		if (running == null) {
			running = new StubServer();
		} else {
			running.reset();
		}
		return running;
	}

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(Global.SERVER_HOST, PORT), 0);
		server.createContext("/", exchange -> handle(exchange));
		new AccountEndpoints(this).register();
		TopicEndpoints topics = new TopicEndpoints(this);
		topics.register();
		new TalkerEndpoints(this, topics).register();
		new TalkEndpoints(this, topics).register();
		server.start();
		tagServer = HttpServer.create(new InetSocketAddress(Global.SERVER_HOST, TAG_PORT), 0);
		tagServer.createContext("/", exchange -> handle(exchange));
		tagServer.start();
		relay = new MessageRelay();
	}

	/** The message server beside this one. */
	public MessageRelay relay() {
		return relay;
	}

	synchronized void reset() {
		membersByPhone.clear();
		membersByToken.clear();
		captchas.clear();
		vpks.clear();
		files.clear();
		topics.clear();
		talks.clear();
		calls.clear();
		visits.clear();
		following.clear();
	}

	/** A new ordinary member (type 1) from sign-up data, or null if its phone is taken. */
	JsonObject newMember(JsonObject data) {
		String phone = data.get("phone").getAsString();
		if (membersByPhone.containsKey(phone)) {
			return null;
		}
		JsonObject member = data.deepCopy();
		member.addProperty("id", newId());
		member.addProperty("type", 1);
		membersByPhone.put(phone, member);
		return member;
	}

	/** A member who signed up before, of sex "M" or "F", as a test needs one. */
	public synchronized void addMember(String phone, String password, String sex) {
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		data.addProperty("nickname", "用户" + phone.substring(7));
		data.addProperty("passwd", password);
		data.addProperty("birthday", "1990-01-01");
		data.addProperty("sex", sex);
		data.addProperty("region", "北京-东城区");
		newMember(data);
	}

	/** Makes the member of this phone a talker with these feature tags, level, praise and photos. */
	public synchronized void makeTalker(String phone, String features, int levelVal, int praiseRate, String photos) {
		JsonObject member = membersByPhone.get(phone);
		member.addProperty("type", 2);
		member.addProperty("features", features);
		member.addProperty("levelVal", levelVal);
		member.addProperty("praiseRate", praiseRate);
		member.addProperty("photos", photos);
	}

	/** Approves the talker application of the member of this phone: the member becomes a talker. */
	public synchronized void approveTalker(String phone) {
		JsonObject member = membersByPhone.get(phone);
		member.remove("application");
		member.addProperty("type", 2);
		member.addProperty("levelVal", 1);
		member.addProperty("praiseRate", 100);
	}

	/** A topic that the member of this phone published, as a test needs one; its id. */
	public synchronized long addTopic(String phone, int type, String subject, String tags, int talkPrice) {
		JsonObject data = new JsonObject();
		data.addProperty("type", type);
		data.addProperty("subject", subject);
		data.addProperty("content", subject);
		data.addProperty("tags", tags);
		data.addProperty("talkPrice", talkPrice);
		return newTopic(membersByPhone.get(phone).get("id").getAsLong(), data).get("id").getAsLong();
	}

	/** A new topic of the member, from what its author wrote: type, tags, texts, price, photos. */
	JsonObject newTopic(long memberId, JsonObject data) {
		JsonObject topic = new JsonObject();
		for (String key : new String[] { "type", "subject", "content", "tags", "talkPrice", "photos" }) {
			if (data.has(key)) {
				topic.add(key, data.get(key));
			}
		}
		topic.addProperty("id", newId());
		topic.addProperty("memberId", memberId);
		topic.addProperty("useCount", 0);
		topic.addProperty("gmtCreate", TopicEndpoints.now());
		topics.add(topic);
		return topic;
	}

	/** A talk that ended now, the payer paying the payee the amount for the minutes. */
	synchronized void recordTalk(long payer, long payee, int minutes, int amount) {
		JsonObject talk = new JsonObject();
		talk.addProperty("payerId", payer);
		talk.addProperty("payeeId", payee);
		talk.addProperty("duration", minutes);
		talk.addProperty("totalAmount", amount);
		talk.addProperty("endTalkTime", TopicEndpoints.now());
		talks.add(talk);
	}

	/** A talk between the members of these phones that ended now, as a test needs one. */
	public synchronized void addTalk(String payerPhone, String payeePhone, int minutes, int amount) {
		recordTalk(idOf(payerPhone), idOf(payeePhone), minutes, amount);
	}

	/** A call from the caller to the callee, paid by the caller if it is of type 2, else by the callee. */
	synchronized JsonObject newCall(long caller, long callee, int type, int talkPrice, long topicId) {
		JsonObject call = new JsonObject();
		call.addProperty("id", newId());
		call.addProperty("callerId", caller);
		call.addProperty("calleeId", callee);
		call.addProperty("payerId", type == 2 ? caller : callee);
		call.addProperty("payeeId", type == 2 ? callee : caller);
		call.addProperty("type", type);
		call.addProperty("talkPrice", talkPrice);
		call.addProperty("topicId", topicId);
		call.addProperty("charged", 0);
		calls.add(call);
		return call;
	}

	/**
	 * A call that the caller's app has asked for, as a test on the callee's side needs one: of type
	 * 2 (a talker called) paid by the caller, of any other by the callee.
	 */
	public synchronized void call(String callerPhone, String calleePhone, int type, int talkPrice) {
		newCall(idOf(callerPhone), idOf(calleePhone), type, talkPrice, 0);
	}

	/** The coins of the member of this phone. */
	public synchronized int balanceOf(String phone) {
		return count(membersByPhone.get(phone), "balance");
	}

	/** A number a member or topic keeps, as coins ("balance") or earnings ("facerBalance"); 0 until it has one. */
	static int count(JsonObject member, String key) {
		return member.has(key) ? member.get(key).getAsInt() : 0;
	}

	/** The member's talker level; 1 until it has one. */
	static int level(JsonObject member) {
		return member.has("levelVal") ? member.get("levelVal").getAsInt() : 1;
	}

	/** The address of the member's first photo, or "". */
	static String firstPhoto(JsonObject member) {
		return member.has("photos") ? member.get("photos").getAsString().split(",")[0] : "";
	}

	/** The member signed in with the request's token, or null. */
	JsonObject signedIn(Request request) {
		return membersByToken.get(request.param().get("token").getAsString());
	}

	/** Gives the member of this phone coins, as a recharge would. */
	public synchronized void setBalance(String phone, int coins) {
		membersByPhone.get(phone).addProperty("balance", coins);
	}

	JsonObject memberById(long id) {
		for (JsonObject member : membersByPhone.values()) {
			if (member.get("id").getAsLong() == id) {
				return member;
			}
		}
		return null;
	}

	/** The id of the topic published last. */
	public synchronized long lastTopicId() {
		return topics.get(topics.size() - 1).get("id").getAsLong();
	}

	/** The topic of this id, or null. */
	public synchronized JsonObject topicById(long id) {
		for (JsonObject topic : topics) {
			if (topic.get("id").getAsLong() == id) {
				return topic;
			}
		}
		return null;
	}

	/** Makes the member follow the other one, or stop following it. */
	public synchronized void setFollowing(long member, long followed, boolean follow) {
		if (!following.containsKey(member)) {
			following.put(member, new HashSet<Long>());
		}
		if (follow) {
			following.get(member).add(followed);
		} else {
			following.get(member).remove(followed);
		}
	}

	/** The ids of the members the member follows. */
	synchronized Set<Long> followedBy(long member) {
		return following.containsKey(member) ? new HashSet<Long>(following.get(member)) : new HashSet<Long>();
	}

	/** Whether the member follows the other one. */
	public synchronized boolean follows(long member, long followed) {
		return following.containsKey(member) && following.get(member).contains(followed);
	}

	synchronized int followersOf(long followed) {
		int count = 0;
		for (Set<Long> followedByOne : following.values()) {
			count += followedByOne.contains(followed) ? 1 : 0;
		}
		return count;
	}

	/** The member's id, as a test needs it. */
	public synchronized long idOf(String phone) {
		return membersByPhone.get(phone).get("id").getAsLong();
	}

	/** The last captcha sent to the phone, as its owner reads it. */
	public synchronized String captchaSentTo(String phone) {
		return captchas.get(phone);
	}

	void endpoint(String path, Endpoint endpoint) {
		endpoints.put("/" + path, endpoint);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		synchronized (this) {
			String file = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/files/") && files.containsKey(file)) {
				body = files.get(file);
				type = "application/octet-stream";
			} else if (endpoints.containsKey(path)) {
				Request request = new Request(exchange);
				body = endpoints.get(path).answer(request).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				body = null;
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	static JsonObject answer(String code, String message, JsonElement data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("message", message);
		if (data != null) {
			answer.add("data", data);
		}
		return answer;
	}

	static JsonObject ok(JsonElement data) {
		return answer("0000", "成功", data);
	}

	String digits(int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			digits.append(random.nextInt(10));
		}
		return digits.toString();
	}

	String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	long newId() {
		return ++lastId;
	}

	/** Keeps an uploaded file; the address it answers is where the server serves it back. */
	String keepFile(String name, byte[] content) {
		String key = newId() + "-" + name;
		files.put(key, content);
		return "http://" + Global.SERVER_HOST + ":" + PORT + "/files/" + key;
	}

	/** A request's fields: a form's, or a multipart form's with its file; an address's query is not read. */
	static class Request {
		final Map<String, String> fields = new HashMap<String, String>();
		byte[] file;

		Request(HttpExchange exchange) throws IOException {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			if (contentType.startsWith("multipart/form-data")) {
				readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
			} else {
				readForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void readForm(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int equals = pair.indexOf('=');
				fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}

		private void readMultipart(byte[] body, String boundary) {
			// ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged.
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int start = part.indexOf("\r\n\r\n");
				if (start < 0) {
					continue;
				}
				String head = part.substring(0, start);
				String content = part.substring(start + 4, part.length() - 2);
				String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				if (head.contains("filename=")) {
					file = content.getBytes(StandardCharsets.ISO_8859_1);
				} else {
					fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}

		/** The request's JSON, sent as "param". */
		JsonObject param() {
			return JsonParser.parseString(fields.get("param")).getAsJsonObject();
		}

		/** The "data" of the request's JSON. */
		JsonObject data() {
			return param().getAsJsonObject("data");
		}

		String data(String key) {
			JsonElement value = data().get(key);
			return value == null || value.isJsonNull() ? "" : value.getAsString();
		}
	}
}
