/*
 * Wraps the reply to uri.qs.add: the constructor calls parse, and parseResponse converts the whole
 * object through CreatedShareInfo.fromJSON and keeps it for getCreatedShareInfo.
 */
package com.vallemex.sdk.services.quickshare;

import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.http.VallemexJSONApiResponse;

import org.json.simple.JSONObject;

/**
 * Response from <b>uri.qs.add</b> method.
 */
class AddQuickShareResponse extends VallemexJSONApiResponse {

	private CreatedShareInfo createdShareInfo;
	
	public AddQuickShareResponse(String jsonObj) throws SdkRuntimeException {
		super(jsonObj);
		parse();
	}

	/**
	 * Only a bad url becomes ParsingException; a missing count or flag throws unwrapped.
	 */
	@Override
	protected CreatedShareInfo parseResponse(JSONObject jsonObject) {
		CreatedShareInfo result = CreatedShareInfo.fromJSON(jsonObject);
		this.createdShareInfo = result;
		return result;
	}

	public CreatedShareInfo getCreatedShareInfo() {
		return createdShareInfo;
		
	}
	
}
