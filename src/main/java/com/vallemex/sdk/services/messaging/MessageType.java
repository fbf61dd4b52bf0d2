package com.vallemex.sdk.services.messaging;

/**
 * Message type.
 */
public enum MessageType {
	
	/** Info message. */
	INFO,

	/** Error message. */
	ERROR,

	/** Warning message. */
	WARNING;

}
