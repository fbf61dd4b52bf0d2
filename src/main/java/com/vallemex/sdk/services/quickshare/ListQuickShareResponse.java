/*
 * Wraps the reply to uri.qs.list: after the base constructor, parse is called, and parseResponse
 * turns each entry of the shares array into a QuickShare, in server order.
 */
package com.vallemex.sdk.services.quickshare;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Response from <b>uri.qs.list</b> API method.
 */
class ListQuickShareResponse extends VallemexJSONApiResponse {
	
	private List<QuickShare> quickShareList;

	@SuppressWarnings("unchecked")
	ListQuickShareResponse(String jsonObj) throws SdkRuntimeException {
		super(jsonObj);
		parse();
	}

	protected List<QuickShare> parseResponse(JSONObject jsonObject) {
		// A missing shares key gives NullPointerException; a bad entry throws ParsingException
		// from QuickShare.fromJSON.
		JSONArray jShares = (JSONArray)jsonObject.get("shares");
		List<QuickShare> resultList = new ArrayList<QuickShare>(jShares.size());
		for (Object jShare : jShares) {
			QuickShare qs = QuickShare.fromJSON((JSONObject)jShare);
			resultList.add(qs);
		}
		// Stored only after every entry parsed, so a failure leaves no partial list.
		this.quickShareList = resultList;
		return resultList;
	}
	
	public List<QuickShare> getQuickShareList() {
		return quickShareList;
	}

}
