package com.ft.facetalk.server;

import com.ft.facetalk.server.StubServer.Request;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stub server's account addresses: captchas, signing up and in, passwords and uploads. */
class AccountEndpoints {
	private final StubServer server;

	AccountEndpoints(StubServer server) {
		this.server = server;
	}

	void register() {
		server.endpoint("reg/getCaptcha", this::registrationCaptcha);
		server.endpoint("reg/register", this::legacyRegister);
		server.endpoint("auth/login", this::legacyLogin);
		server.endpoint("reg/signup", this::signup);
		server.endpoint("auth/signin", this::signin);
		server.endpoint("reg/findCaptcha", this::findCaptcha);
		server.endpoint("member/modifyPassword", this::modifyPassword);
		server.endpoint("file/uploadPicture", this::upload);
		server.endpoint("file/uploadPhoto", this::upload);
		server.endpoint("member/uploadPhotos", this::uploadPhotos);
		server.endpoint("member/wode", this::wode);
		server.endpoint("member/profile", this::profile);
		server.endpoint("member/update", this::update);
		server.endpoint("member/setIdleStatus", this::setIdleStatus);
		server.endpoint("wallet/tradeResult", this::tradeResult);
	}

	/** A captcha for a phone that is not registered yet; the answer carries it, as an SMS would. */
	private JsonObject registrationCaptcha(Request request) {
		String phone = request.data("phone");
		if (server.membersByPhone.containsKey(phone)) {
			return StubServer.answer("9002", "该手机号已注册", null);
		}
		String captcha = server.digits(6);
		server.captchas.put(phone, captcha);
		JsonObject data = new JsonObject();
		data.addProperty("captcha", captcha);
		data.addProperty("phone", phone);
		return StubServer.answer("1", "验证码已发送", data);
	}

	private JsonObject legacyRegister(Request request) {
		JsonObject member = server.newMember(request.data());
		if (member == null) {
			return StubServer.answer("9002", "该手机号已注册", null);
		}
		JsonObject data = new JsonObject();
		data.add("id", member.get("id"));
		data.add("phone", member.get("phone"));
		data.add("nickname", member.get("nickname"));
		return StubServer.answer("1", "注册成功", data);
	}

	private JsonObject legacyLogin(Request request) {
		JsonObject member = member(request.data("username"), request.data("password"));
		if (member == null) {
			return StubServer.answer("9001", "用户名或密码错误", null);
		}
		JsonObject data = new JsonObject();
		data.add("id", member.get("id"));
		data.add("phone", member.get("phone"));
		return StubServer.answer("1", "登录成功", data);
	}

	private JsonObject signup(Request request) {
		JsonObject member = server.newMember(request.data());
		if (member == null) {
			return StubServer.answer("9002", "该手机号已注册", null);
		}
		return StubServer.ok(account(member));
	}

	private JsonObject signin(Request request) {
		JsonObject member = member(request.data("username"), request.data("password"));
		if (member == null) {
			return StubServer.answer("9001", "用户名或密码错误", null);
		}
		return StubServer.ok(account(member));
	}

	/** The member whose phone and password these are, or null. */
	private JsonObject member(String phone, String password) {
		JsonObject member = server.membersByPhone.get(phone);
		return member != null && member.get("passwd").getAsString().equals(password) ? member : null;
	}

	/** What a member gets on signing up or in: its data, without the password, and new keys. */
	private JsonObject account(JsonObject member) {
		String token = server.newToken();
		server.membersByToken.put(token, member);
		JsonObject account = member.deepCopy();
		account.remove("passwd");
		account.addProperty("appid", StubServer.APP_ID);
		account.addProperty("token", token);
		account.addProperty("usersig", server.newToken());
		return account;
	}

	/**
	 * Sends a registered phone a captcha, as an SMS would, and answers a vpk; the two let its
	 * password be set anew.
	 */
	private JsonObject findCaptcha(Request request) {
		String phone = request.data("phone");
		if (!server.membersByPhone.containsKey(phone)) {
			return StubServer.answer("9001", "该手机号未注册", null);
		}
		JsonObject data = new JsonObject();
		data.addProperty("vpk", server.newToken());
		server.captchas.put(phone, server.digits(6));
		server.vpks.put(phone, data.get("vpk").getAsString());
		return StubServer.ok(data);
	}

	/**
	 * A new password for the phone whose vpk is given, with the captcha sent to it, or without one
	 * when that phone's member is signed in.
	 */
	private JsonObject modifyPassword(Request request) {
		String phone = request.data("phone");
		JsonObject member = server.membersByPhone.get(phone);
		boolean captchaRight = request.data().has("capture")
				? request.data("capture").equals(server.captchas.get(phone))
				: request.param().has("token") && member != null && member == server.signedIn(request);
		if (member == null || !request.data("vpk").equals(server.vpks.get(phone)) || !captchaRight) {
			return StubServer.answer("9003", "验证失败，请重新获取验证码", null);
		}
		member.addProperty("passwd", request.data("password"));
		return StubServer.ok(null);
	}

	private JsonObject upload(Request request) {
		if (request.file == null) {
			return StubServer.answer("9004", "没有收到文件", null);
		}
		return StubServer.ok(new JsonPrimitive(server.keepFile(request.fields.get("filename"), request.file)));
	}

	/** Sets the signed-in member's photos. */
	private JsonObject uploadPhotos(Request request) {
		JsonObject member = server.signedIn(request);
		if (member == null) {
			return StubServer.answer("9005", "请重新登录", null);
		}
		member.addProperty("photos", request.data("photos"));
		return StubServer.ok(null);
	}

	/**
	 * What the me tab shows of a member: name, photo (null when it has none), type, level, balances
	 * and the chosen status.
	 */
	private JsonObject wode(Request request) {
		JsonObject member = server.memberById(Long.parseLong(request.data("id")));
		JsonObject data = new JsonObject();
		for (String key : new String[] { "id", "nickname", "type", "levelVal" }) {
			if (member.has(key)) {
				data.add(key, member.get(key));
			}
		}
		String photo = StubServer.firstPhoto(member);
		data.add("photo", photo.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(photo));
		data.addProperty("balance", StubServer.count(member, "balance"));
		data.addProperty("facerBalance", StubServer.count(member, "facerBalance"));
		data.addProperty("idleStatus", member.has("idleStatus") ? member.get("idleStatus").getAsInt() : 1);
		return StubServer.ok(data);
	}

	/** A member's own data as the member edits it. */
	private JsonObject profile(Request request) {
		JsonObject member = server.memberById(Long.parseLong(request.data("id")));
		if (member == null) {
			return StubServer.answer("9006", "用户不存在", null);
		}
		JsonObject data = new JsonObject();
		for (String key : new String[] { "id", "nickname", "signature", "birthday", "sex", "region" }) {
			if (member.has(key)) {
				data.add(key, member.get(key));
			}
		}
		data.addProperty("photo", StubServer.firstPhoto(member));
		data.add("photoList", TalkerEndpoints.photoList(member));
		return StubServer.ok(data);
	}

	/**
	 * Changes the signed-in member's nickname, signature, birthday, region or feature tags; a
	 * nickname may not be empty.
	 */
	private JsonObject update(Request request) {
		JsonObject member = server.signedIn(request);
		if (member == null) {
			return StubServer.answer("9005", "请重新登录", null);
		}
		if (request.data().has("nickname") && request.data("nickname").trim().isEmpty()) {
			return StubServer.answer("9009", "昵称不能为空", null);
		}
		for (String key : new String[] { "nickname", "signature", "birthday", "region" }) {
			if (request.data().has(key)) {
				member.addProperty(key, request.data(key));
			}
		}
		if (request.data().has("tags")) {
			TalkerEndpoints.setFeatures(member, request.data().getAsJsonArray("tags"));
		}
		return StubServer.ok(null);
	}

	/** Whether the signed-in member shows as online (1) or hides (0). */
	private JsonObject setIdleStatus(Request request) {
		JsonObject member = server.signedIn(request);
		if (member == null) {
			return StubServer.answer("9005", "请重新登录", null);
		}
		member.addProperty("idleStatus", Integer.parseInt(request.data("idleStatus")));
		return StubServer.ok(null);
	}

	/**
	 * Credits the signed-in member the coins of a payment that went through: 10 a yuan up to 10
	 * yuan, 11 up to 50, 12 above.
	 */
	private JsonObject tradeResult(Request request) {
		JsonObject member = server.signedIn(request);
		Matcher paid = Pattern.compile("^resultStatus=\\{9000\\}.*total_fee=\"([0-9.]+)\"").matcher(request.data("result"));
		if (member == null || !paid.find()) {
			return StubServer.answer("9010", "支付未完成", null);
		}
		int money = (int) Double.parseDouble(paid.group(1));
		int coins = money * (money <= 10 ? 10 : money <= 50 ? 11 : 12);
		member.addProperty("balance", StubServer.count(member, "balance") + coins);
		JsonObject data = new JsonObject();
		data.addProperty("quantity", coins);
		return StubServer.ok(data);
	}
}
