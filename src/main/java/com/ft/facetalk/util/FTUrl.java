/*
 * Builds every server address as BASE_URL plus a fixed path, so each endpoint getter takes no
 * arguments and returns a new string per call. The base uses plain http on port 8081 at
 * Global.SERVER_HOST. Beside the addresses, one helper makes the fields every request carries and
 * one parses an answer into a JsonObject.
 */
package com.ft.facetalk.util;

import com.ft.facetalk.Global;
import com.google.gson.JsonObject;

/** The server's addresses, and the fields every request carries. */
public class FTUrl {
	/**
	 * Built once when the class loads, so a change to Global.SERVER_HOST after that does not reach
	 * these addresses.
	 */
	private static final String BASE_URL = "http://" + Global.SERVER_HOST + ":8081/";

	/** A new object holding the fields every request carries. */
	public static JsonObject getCommonParams() {
		// A new object on each call, so keys one caller adds never leak into another request.
		JsonObject params = new JsonObject();
		params.addProperty("platform", Global.platform);
		params.addProperty("version", Global.version);
		return params;
	}

	/** The answer's JSON object; empty when the answer is not one. */
	public static JsonObject getHttpResponseObject(String response) {
		// The same parse HttpResponseResult's constructor makes, giving the whole object rather
		// than its code, message and data helpers.
		return new JsonParseUtils(response).getJsonObject();
	}

	public static String addFacerIdentity() {
		return BASE_URL + "facer/addIdentity";
	}

	public static String autoPayment() {
		return BASE_URL + "talk/autoPayment";
	}

	public static String beforeCall() {
		return BASE_URL + "talk/beforeCall";
	}

	public static String calledTalk() {
		return BASE_URL + "talk/called";
	}

	public static String fabuhuati() {
		return BASE_URL + "topic/publish";
	}

	/** The members the asking member follows. */
	public static String getAttentionList() {
		return BASE_URL + "member/attentions";
	}

	public static String getFacerInfol() {
		return BASE_URL + "facer/info";
	}

	public static String getFangkeList() {
		return BASE_URL + "member/visitors";
	}

	public static String getFavorMember() {
		return BASE_URL + "member/favor";
	}

	public static String getMemberList() {
		return BASE_URL + "member/list";
	}

	public static String getMemberProfile() {
		return BASE_URL + "member/profile";
	}

	public static String getMemberTalkList() {
		return BASE_URL + "talk/list";
	}

	public static String getModifyPassword() {
		return BASE_URL + "member/modifyPassword";
	}

	public static String getMyTopicList() {
		return BASE_URL + "topic/mine";
	}

	public static String getPeiTaList() {
		return BASE_URL + "topic/peita";
	}

	public static String getPeiWoList() {
		return BASE_URL + "topic/peiwo";
	}

	public static String getSetFeatureTags() {
		return BASE_URL + "facer/setFeatureTags";
	}

	public static String getSetIdleStatus() {
		return BASE_URL + "member/setIdleStatus";
	}

	/**
	 * Sign-in and sign-up sit under different prefixes, auth and reg; yanzhengmaFind shares the
	 * reg prefix with sign-up.
	 */
	public static String getSignin() {
		return BASE_URL + "auth/signin";
	}

	public static String getSignup() {
		return BASE_URL + "reg/signup";
	}

	public static String getTags() {
		return BASE_URL + "tag/list";
	}

	public static String getTanke() {
		return BASE_URL + "facer/list";
	}

	public static String getTankeDetail() {
		return BASE_URL + "facer/detail";
	}

	public static String getTopPrice() {
		return BASE_URL + "topic/topPrice";
	}

	public static String getTopicDetail() {
		return BASE_URL + "topic/detail";
	}

	public static String getTopicList() {
		return BASE_URL + "topic/list";
	}

	public static String getTopicRankingList() {
		return BASE_URL + "topic/ranking";
	}

	public static String getUnfavorMember() {
		return BASE_URL + "member/unfavor";
	}

	public static String getUpdateMemberInfo() {
		return BASE_URL + "member/update";
	}

	/**
	 * The three upload paths are easy to mix up: getUploadMemberPhoto and getUploadMemberPicture
	 * go under file, while getUploadMemberPhotos goes under member.
	 */
	public static String getUploadMemberPhoto() {
		return BASE_URL + "file/uploadPhoto";
	}

	public static String getUploadMemberPhotos() {
		return BASE_URL + "member/uploadPhotos";
	}

	public static String getUploadMemberPicture() {
		return BASE_URL + "file/uploadPicture";
	}

	public static String getWode() {
		return BASE_URL + "member/wode";
	}

	public static String gradeTalk() {
		return BASE_URL + "talk/grade";
	}

	public static String isApplyingTank() {
		return BASE_URL + "facer/isApplying";
	}

	public static String postPayment() {
		return BASE_URL + "talk/postPayment";
	}

	public static String removeTopic() {
		return BASE_URL + "topic/remove";
	}

	public static String tradeResult() {
		return BASE_URL + "wallet/tradeResult";
	}

	public static String yanzhengmaFind() {
		return BASE_URL + "reg/findCaptcha";
	}
}
