package com.vallemex.sdk.services.messaging;

/**
 * A user message to be added to server.
 */
public class Message {
	
	private String messageText;
	private MessageType type;
	/**
	 * Stays null with the two-argument constructor, and the client then leaves the status form
	 * field out.
	 */
	private MessageStatus status;

	/**
	 * Ctor for a new message.
	 * @param messageText Message text.
	 * @param type Message type.
	 */
	public Message(String messageText, MessageType type) {
		this.messageText = messageText;
		this.type = type;
	}

	/**
	 * Ctor for a new message.
	 * @param messageText Message text.
	 * @param type Message type.
	 * @param status Initial status.
	 */
	public Message(String messageText, MessageType type, MessageStatus status) {
		this.messageText = messageText;
		this.type = type;
		this.status = status;
	}
	
	private Message() {
	}
	
	/** Message text. */
	public String getMessageText() {
		return messageText;
	}
	
	/** Message status, or {@code null} if not set. */
	public MessageStatus getStatus() {
		return status;
	}
	
	/** Type of the message. */
	public MessageType getType() {
		return type;
	}

}
