package com.vallemex.sdk.services.messaging;

/**
 * Message status.
 */
public enum MessageStatus {
	
	/** This message status designates that this message was not yet viewed or otherwise consumed by user. */
	UNREAD,

	/** This message status designates that this message can be marked as consumed by user. */
	READ,

	/** This message status designates that this message should never be presented  to the user again. */
	HIDDEN;

}
