/*
 * Sends the Quick Share HTTP calls for one WebSession: create, list, count and remove. Each method
 * builds its URL from the session's API endpoint plus a path looked up by key through getUri, adds
 * the current session id header, sends with makeRequest and turns the JSON reply into a typed
 * result. Posts carry UTF-8 form fields; the two reads are plain GETs with no parameters.
 */
package com.vallemex.sdk.services.quickshare;

import org.apache.http.HttpMessage;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.RemoteFile;
import com.vallemex.sdk.core.http.VallemexWebServiceClient;
import com.vallemex.sdk.core.json.NumberResponse;
import com.vallemex.sdk.core.util.StringUtils;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;

/**
 * The web service client for Quick Share service.
 */
class QuickShareWebClient extends VallemexWebServiceClient {
	
	private WebSession webSession;

	QuickShareWebClient(WebSession webSession) {
		this.webSession = webSession;
	}

	protected InputStream getUriPropertiesInputStream() {
		return getClass().getClassLoader().getResourceAsStream("com/vallemex/sdk/services/quickshare/uri.properties");
	}

	@SuppressWarnings("unchecked")
	CreatedShareInfo share(Set<RemoteFile> remoteFiles, boolean premium,
			Date expires, String publishTo, String publishMessage) throws SdkRuntimeException {

		final HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.qs.add"));
		setSessionIdHeader(postRequest);

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		// File ids become one JSON array text in the set's iteration order; an empty set still
		// sends "[]".
		JSONArray fileIds = fileIdsToJSONArray(remoteFiles);
		formParams.add(new BasicNameValuePair("fileId", fileIds.toJSONString()));
		// String.valueOf gives "true" or "false".
		formParams.add(new BasicNameValuePair("premium", String.valueOf(premium)));
		
		// A premium share needs an expiry: without one IllegalArgumentException is thrown before
		// anything is sent, and with one gmtExpires carries milliseconds since the epoch, e.g. new
		// Date(1000) sends "1000".
		if (premium) {
			if (expires == null) {
				throw new IllegalArgumentException("premium parameter set to true but expiration date is not specified");
			}
			formParams.add(new BasicNameValuePair("gmtExpires", String.valueOf(expires.getTime())));
		}

		//optional:
		if (!StringUtils.isEmpty(publishTo)) {
			// Reached only with a non-empty publishTo, so a publishMessage without recipients is
			// dropped.
			formParams.add(new BasicNameValuePair("publishTo", publishTo));
			if (!StringUtils.isEmpty(publishMessage)) {
				formParams.add(new BasicNameValuePair("publishMessage", publishMessage));
			}
		}

		
		
		UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
		postRequest.setEntity(requestEntity);

		final String jsonResponse = makeRequest(postRequest);
		
		// A bad url in the reply surfaces as ParsingException from CreatedShareInfo.fromJSON.
		return new AddQuickShareResponse(jsonResponse).getCreatedShareInfo();
	}

	List<QuickShare> listQuickShares() throws SdkRuntimeException {

		String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.qs.list");
		URI uri;
		// Both reads skip URIBuilder and parse the joined string directly, wrapping
		// URISyntaxException in SdkRuntimeException.
		try {
			uri = new URI(uriStr);
		} catch (URISyntaxException e) {
			throw new SdkRuntimeException(e);
		}
		final HttpGet getRequest = new HttpGet(uri);
		setSessionIdHeader(getRequest);

		final String jsonResponse = makeRequest(getRequest);

		final ListQuickShareResponse response = new ListQuickShareResponse(jsonResponse);
		return response.getQuickShareList();
	}

	int getQuickSharesCount() throws SdkRuntimeException {
		String uriStr = getWebSession().getApiEndpointUrl() + getUri("uri.qs.count");
		URI uri;
		try {
			uri = new URI(uriStr);
		} catch (URISyntaxException e) {
			throw new SdkRuntimeException(e);
		}
		final HttpGet getRequest = new HttpGet(uri);
		setSessionIdHeader(getRequest);

		final String jsonResponse = makeRequest(getRequest);
		// The count field is narrowed to int.
		NumberResponse numberResponse = new NumberResponse(jsonResponse, "count");
		return numberResponse.getParsedValue().intValue();
	}

	
	@SuppressWarnings("unchecked")
	boolean unShare(QuickShare quickShare) throws SdkRuntimeException {
		final HttpPost postRequest = new HttpPost(getWebSession().getApiEndpointUrl() + getUri("uri.qs.unshare"));
		setSessionIdHeader(postRequest);

		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		// Only the share id is sent; a null quickShare throws NullPointerException here.
		formParams.add(new BasicNameValuePair("quickShareId", quickShare.getShareId()));
		
		UrlEncodedFormEntity requestEntity = getNewUrlEncodedFormEntity(formParams, "UTF-8");
		postRequest.setEntity(requestEntity);

		final String jsonResponse = makeRequest(postRequest);
		// The reply body is not parsed: any non-null text from makeRequest counts as success.
		return jsonResponse != null;
	}
	
	private WebSession getWebSession() {
		return webSession;
	}
	
	private void setSessionIdHeader(HttpMessage request) {
		super.setSessionIdHeader(request, getWebSession().getSessionId());
	}

	/**
	 * Each RemoteFile adds its getId value, so two distinct objects with the same id appear twice.
	 */
	@SuppressWarnings("unchecked")
	private JSONArray fileIdsToJSONArray(Collection<RemoteFile> files) {
		JSONArray jsonFileIds = new JSONArray();
		for (RemoteFile f : files) {
			jsonFileIds.add(f.getId());
		}
		return jsonFileIds;
	}
	
}
