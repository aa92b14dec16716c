/*
 * Extracts the command type and the sender and receiver ids from a socket message in JSON; the
 * setters let callers fill in or change the fields afterwards.
 */
package com.ft.facetalk.socket;

import org.json.JSONObject;

public class MessageParser {
	private static final String KEY_MESSAGE_TYPE = "cmd";
	private static final String KEY_SEND_ID = "send_uid";
	private static final String KEY_REC_ID = "rec_uid";
	
	private String type;
	private long sendUid;
	private long recUid;
	
	
	public MessageParser(String jsonStr) {
		
		// Keys are read in order and any failure is only printed, so absent or unreadable fields
		// stay null or 0 while fields read earlier are kept.
		try
		{
			JSONObject jo = new JSONObject(jsonStr);
			
			if (jo.has(KEY_MESSAGE_TYPE)) {
				this.type = jo.getString(KEY_MESSAGE_TYPE);
			}
			if (jo.has(KEY_SEND_ID)) {
				this.sendUid = jo.getLong(KEY_SEND_ID);
			}
			if (jo.has(KEY_REC_ID)) {
				this.recUid = jo.getLong(KEY_REC_ID);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public long getSendUid()
	{
		return sendUid;
	}
	public void setSendUid(long sendUid)
	{
		this.sendUid = sendUid;
	}
	public long getRecUid()
	{
		return recUid;
	}
	public void setRecUid(long recUid)
	{
		this.recUid = recUid;
	}
}
