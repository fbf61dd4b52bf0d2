package com.vallemex.sdk.services.messaging;

/**
 * Which messages to get; each part may be null, and only the parts set are sent.
 */
public class MessageSelectionCriteria {

	private final String messageId;
	private final MessageStatus messageStatus;
	private final MessageType messageType;

	public MessageSelectionCriteria(String messageId, MessageStatus messageStatus, MessageType messageType) {
		this.messageId = messageId;
		this.messageStatus = messageStatus;
		this.messageType = messageType;
	}

	public String getMessageId() {
		return messageId;
	}

	public MessageStatus getMessageStatus() {
		return messageStatus;
	}

	public MessageType getMessageType() {
		return messageType;
	}
}
