/*
 * Profile data object that can be built from a cached JSON string keyed by user id, from a raw
 * JSON string, or from a parsed JsonObject; all three routes end in init. savePersonInfo writes
 * the object back to the same cache as Gson JSON under its id, so the cache-reading constructor
 * can restore it later. The SerializedName keys match the keys init reads, which keeps that round
 * trip consistent.
 */
package com.ft.facetalk.model;

import android.content.Context;

import com.ft.facetalk.http.CacheManager;
import com.ft.facetalk.util.JsonParseUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 用以保存个人信息
 */
public class PersonInfo {
	
	private String nickname;
	@SerializedName("sex")
	private String gender;
	private String photo;
	/**
	 * JSON array
	 */
	@SerializedName("photoList")
	private JsonArray photolist;
	private String birthday;
	private long id;
	private String level;
	@SerializedName("talkPrice")
	private int price;
	
	/**
	 * Looks up the cache entry whose key is the id as text: id 42 reads the key "42", the same key
	 * savePersonInfo writes.
	 */
	public PersonInfo(Context context, long id) {
		
		String c=CacheManager.getInstance(context).getStringCache(id+"");
		JsonParseUtils jpu=new JsonParseUtils(c);
		JsonObject obj=jpu.getJsonObject();
		if(!obj.isJsonNull())
			init(obj);
	}
	
	public PersonInfo(String json){
		JsonParseUtils jpu=new JsonParseUtils(json);
		
		JsonObject obj=jpu.getJsonObject();
		if(!obj.isJsonNull())
			init(obj);
	}
	
	public PersonInfo(JsonObject obj){
		
		if(!obj.isJsonNull())
			init(obj);
	}
	
	/**
	 * Copies only the keys that are present; absent keys leave the fields at their defaults, which
	 * are null strings and 0 for id and price. A key that is present but holds JSON null makes its
	 * getAs call throw.
	 */
	protected void init(JsonObject obj){
		
		if(obj.has("nickname"))
			setNickname(obj.get("nickname").getAsString());
		if(obj.has("sex"))
			setGender(obj.get("sex").getAsString());
		if(obj.has("photo"))
			setPhoto(obj.get("photo").getAsString());
		if(obj.has("photoList"))
			setPhotolist(obj.get("photoList").getAsJsonArray());
		if(obj.has("birthday"))
			setBirthday(obj.get("birthday").getAsString());
		if(obj.has("id"))
			setId(obj.get("id").getAsLong());
		if(obj.has("level"))
			setLevel(obj.get("level").getAsString());
		if(obj.has("talkPrice"))
			setPrice(obj.get("talkPrice").getAsInt());
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public JsonArray getPhotolist() {
		return photolist;
	}

	public void setPhotolist(JsonArray photolist) {
		this.photolist = photolist;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
	
	public void savePersonInfo(Context ctx){
		
		// Gson leaves out null fields by default, so unset fields are simply missing from the
		// saved JSON and init skips them on reload.
		CacheManager.getInstance(ctx).putStringCache(this.getId()+"", new Gson().toJson(this));
	}
}
