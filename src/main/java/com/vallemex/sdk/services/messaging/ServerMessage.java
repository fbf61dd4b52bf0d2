package com.vallemex.sdk.services.messaging;

import java.util.Date;
import java.util.Locale;

import org.json.simple.JSONObject;

/**
 * A user message as stored on server.
 */
public class ServerMessage extends Message {
	
	private Date readDate;
	private String id;
	private Date createdDate;

	/**
	 * Ctor.
	 * 
	 * @param messageText Message text.
	 * @param type Message type.
	 * @param status Message status.
	 * @param id Message ID.
	 * @param createdDate Message created date.
	 */
	ServerMessage(String messageText, MessageType type, MessageStatus status, String id, Date createdDate) {
		super(messageText, type, status);
		this.id = id;
		this.createdDate = createdDate;
	}
	
	/** Message ID. */
	public String getId() {
		return id;
	}
	
	/** Date when this message was added to server. */
	public Date getCreatedDate() {
		return createdDate;
	}
	
	/** Date when this message was read by user. */
	public Date getReadDate() {
		return readDate;
	}
	
	void setId(String id) {
		this.id = id;
	}
	
	void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	
	void setReadDate(Date readDate) {
		this.readDate = readDate;
	}
	
	static ServerMessage fromJSON(JSONObject jsonObject) {
		// String.valueOf accepts a numeric or string id. A missing id becomes the text "null".
		String id = String.valueOf(jsonObject.get("id"));
		String messageText = (String)jsonObject.get("text");

		String strStatus = (String)jsonObject.get("status");
		// status and type are required and must match an enum name ignoring case, e.g. "unread"
		// gives UNREAD, whatever the device's language. Otherwise NullPointerException or
		// IllegalArgumentException is thrown.
		MessageStatus status = MessageStatus.valueOf(strStatus.toUpperCase(Locale.ENGLISH));

		String strType = (String)jsonObject.get("type");
		MessageType type = MessageType.valueOf(strType.toUpperCase(Locale.ENGLISH));

		// Required, read as milliseconds since the epoch.
		Number gmtCreated = (Number)jsonObject.get("gmtCreated");
		Date created = new Date(gmtCreated.longValue());
		
		ServerMessage msg = new ServerMessage(messageText, type, status, id, created);
		// Optional: when absent or not a number, readDate stays null.
		Object gmtReadObj = jsonObject.get("gmtRead");
		if (gmtReadObj instanceof Number) {
			Date read = new Date(((Number)gmtReadObj).longValue());
			msg.setReadDate(read);
		}
		return msg;
	}

}
