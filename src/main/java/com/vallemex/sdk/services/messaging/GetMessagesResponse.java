/*
 * Turns the reply of a message query into ServerMessage objects: the constructor passes the JSON
 * text to the base class and calls parse, parseResponse converts each entry of the data array, and
 * getMessages returns the list parseResponse last stored.
 */
package com.vallemex.sdk.services.messaging;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Response from <b>uri.msg.get</b> API method.
 */
class GetMessagesResponse extends VallemexJSONApiResponse {
	
	private List<ServerMessage> messages;

	@SuppressWarnings("unchecked")
	GetMessagesResponse(String jsonObj) throws SdkRuntimeException {
		super(jsonObj);
		parse();
	}

	protected List<ServerMessage> parseResponse(JSONObject jsonObject) {
		// A missing data key leaves jsonArray null, so size throws NullPointerException; entries
		// keep server order.
		JSONArray jsonArray = (JSONArray)jsonObject.get("data");
		messages = new ArrayList<ServerMessage>(jsonArray.size());
		
		for (Object msgJson : jsonArray) {
			ServerMessage msg = ServerMessage.fromJSON((JSONObject)msgJson);
			messages.add(msg);
		}

		return messages;
	}
	
	public List<ServerMessage> getMessages() {
		return this.messages;
	}
}
