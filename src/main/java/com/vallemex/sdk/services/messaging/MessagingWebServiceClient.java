/*
 * Sends the messaging HTTP calls for one WebSession. Each method joins the session's API endpoint
 * with a path looked up by key through getUri, adds the session id header, sends with makeRequest
 * and parses the JSON reply. Additions and status changes are UTF-8 form posts, and queries are
 * GET parameters. The class gives the base client its own uri.properties classpath resource.
 */
package com.vallemex.sdk.services.messaging;

import org.apache.http.HttpMessage;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.BooleanResponse;
import com.vallemex.sdk.core.json.NumberResponse;
import com.vallemex.sdk.core.util.JSONUtils;
import com.vallemex.sdk.core.util.StringUtils;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The web service client for Messaging service.
 */
public class MessagingWebServiceClient extends VallemexWebServiceClient {
	
	private WebSession webSession;

	public MessagingWebServiceClient(WebSession webSession) {
		this.webSession = webSession;
	}

	/**
	 * Resolved from the class loader root; ClassLoader returns null when the resource is absent.
	 */
	protected InputStream getUriPropertiesInputStream() {
		return getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/messaging/uri.properties");
	}

	@SuppressWarnings("unchecked")
	String addUserMessage(Message newMessage) throws SdkRuntimeException {
		final HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.msg.add"));
		setSessionIdHeader(postRequest);

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		formParams.add(new BasicNameValuePair("text", newMessage.getMessageText()));
		// Text and type are always sent; a message with a null type fails here with
		// NullPointerException before any request goes out.
		formParams.add(new BasicNameValuePair("type", newMessage.getType().name()));
		// Status is optional and is left out of the form when unset, not sent empty.
		if (newMessage.getStatus() != null) {
			formParams.add(new BasicNameValuePair("status", newMessage.getStatus().name()));
		}

		UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
		postRequest.setEntity(requestEntity);

		String json = makeRequest(postRequest);
		final NumberResponse response = new NumberResponse(json, "id");

		// The id arrives as a Number and is narrowed to int before becoming text, so a reply id of
		// 42 returns "42".
		Integer id = response.getParsedValue().intValue();
		return String.valueOf(id);
	}

	List<ServerMessage> getUserMessages(MessageSelectionCriteria criteria) {

		String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.msg.get");
		URIBuilder builder = getNewUriBuilder(uriStr);

		String msgId = criteria.getMessageId();
		// Each filter is added only when set, so empty criteria send the bare URI; setParameter
		// replaces any earlier value of the same name, and null criteria throw
		// NullPointerException.
		if (!StringUtils.isEmpty(msgId)) {
			builder.setParameter("id", msgId);
		}
		
		MessageStatus msgStatus = criteria.getMessageStatus();
		if (msgStatus != null) {
			builder.setParameter("status", msgStatus.name());
		}

		MessageType msgType = criteria.getMessageType();
		if (msgType != null) {
			builder.setParameter("type", msgType.name());
		}
		
		URI uri = buildUri(builder);
		final HttpGet getRequest = new HttpGet(uri);
		setSessionIdHeader(getRequest);

		final String json = makeRequest(getRequest);
		final GetMessagesResponse response = new GetMessagesResponse(json);
		return response.getMessages();
	}

	@SuppressWarnings("unchecked")
	void setMessageStatus(Set<String> messageIds, MessageStatus status) throws SdkRuntimeException {
		final HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.msg.setStatus"));
		setSessionIdHeader(postRequest);

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		// The whole set goes as one id field whose text JSONUtils.toStringArray produces, so both
		// public overloads reach the server the same way.
		String ids = JSONUtils.toStringArray(messageIds);
		formParams.add(new BasicNameValuePair("id", ids));
		formParams.add(new BasicNameValuePair("status", status.name()));

		UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
		postRequest.setEntity(requestEntity);

		String json = makeRequest(postRequest);
		// Nothing is returned to callers; checkForError on the reason-keyed reply is the only
		// outcome check.
		final BooleanResponse response = new BooleanResponse(json, "reason");
		response.checkForError();
	}
	
	/**
	 * The session id is read from WebSession on every request, so each call uses whatever id the
	 * session holds at that moment.
	 */
	private void setSessionIdHeader(HttpMessage request) {
		String sessionId = getWebSession().getSessionId();
		super.setSessionIdHeader(request, sessionId);
	}
	
	private WebSession getWebSession() {
		return webSession;
	}
	
}
