package com.vallemex.sdk.services.messaging;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The Messaging service.
 */
public class MessagingService {
	
	/**
	 * One client per service. Every public method delegates to it, bound to the session given
	 * here.
	 */
	private MessagingWebServiceClient webServiceClient;

	/**
	 * The Constructor.
	 * 
	 * @param webSession A valid web session instance
	 */
	public MessagingService(WebSession webSession) {
		// The session is kept, and its endpoint and session ID are read again on each request.
		webServiceClient = new MessagingWebServiceClient(webSession);
	}
	
	/**
	 * Adds a new message to the server.
	 * @param newMessage The message to add.
	 * @return New message ID.
	 * @throws SdkRuntimeException Error during talking to server.
	 */
	public String addUserMessage(Message newMessage) throws SdkRuntimeException {
		return getWebServiceClient().addUserMessage(newMessage);
	}

	/**
	 * Gets messages based on selection criteria.
	 * @param criteria Message selection criteria.
	 * @return A list of messages satisfying selection criteria or an empty list.
	 */
	public List<ServerMessage> getUserMessages(MessageSelectionCriteria criteria) {
		return getWebServiceClient().getUserMessages(criteria);
	}
	
	/**
	 * Sets a new message status.
	 * @param messageId The message ID.
	 * @param status The new message status.
	 * @throws SdkRuntimeException Error during setting message status.
	 */
	public void setMessageStatus(String messageId, MessageStatus status) throws SdkRuntimeException {
		// Wraps the single ID in a one-element immutable set, so both overloads send the same bulk
		// request.
		Set<String> ids = Collections.singleton(messageId);
		getWebServiceClient().setMessageStatus(ids, status);
	}
	
	/**
	 *  Sets a new message status for multiple messages.
	 * @param messageIds A set of message IDs.
	 * @param status The new message status.
	 * @throws SdkRuntimeException Error during setting message status.
	 */
	public void setMessageStatus(Set<String> messageIds, MessageStatus status) throws SdkRuntimeException {
		getWebServiceClient().setMessageStatus(messageIds, status);
	}

	private MessagingWebServiceClient getWebServiceClient() {
		return webServiceClient;
	}

}
