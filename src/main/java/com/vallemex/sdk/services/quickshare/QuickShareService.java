package com.vallemex.sdk.services.quickshare;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;
import com.vallemex.sdk.core.fs.RemoteFile;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The Quick Share service.
 */
@SuppressWarnings("deprecation")
public class QuickShareService {
	
	/**
	 * Every public method delegates to this client, created once per service from the given
	 * session.
	 */
	private QuickShareWebClient quickShareWebClient;
	
	public QuickShareService(WebSession webSession) {
		quickShareWebClient = new QuickShareWebClient(webSession);
	}
	
	/**
	 * Adds a new Quick Share for the given file.
	 * 
	 * @param remoteFile the file to be shared
	 * @return a created Quick Share info
	 */
	public CreatedShareInfo share(RemoteFile remoteFile) {
		// Wrapped in a one-element immutable set so single and multiple shares go through the same
		// request.
		Set<RemoteFile> remoteFiles = Collections.singleton(remoteFile);
		return share(remoteFiles);
	}
	
	/**
	 * Adds a new Quick Share for the given files.
	 * 
	 * @param remoteFiles a collection of files to be shared
	 * @return a created Quick Share info
	 */
	public CreatedShareInfo share(Set<RemoteFile> remoteFiles) {
		// Non-premium shares send no expiry, recipients or message.
		return getQuickShareWebClient().share(remoteFiles, false, null, null, null);
	}
	
	/**
	 * Adds a new Premium Quick Share for the given file.
	 * 
	 * @param remoteFile the file to be shared
	 * @param expires set an activity period for the Quick Share (until the date provided)
	 * @param publishTo recipients to publish the share to
	 * @param publishMessage free text message sent along with the share
	 * @return a created Quick Share info
	 */
	public CreatedShareInfo sharePremium(RemoteFile remoteFile,
			Date expires, String publishTo, String publishMessage) {
		// Wrapped in a one-element set so both premium overloads share one path.
		Set<RemoteFile> remoteFiles = Collections.singleton(remoteFile);
		return sharePremium(remoteFiles, expires, publishTo, publishMessage);
	}

	/**
	 * Adds a new Premium Quick Share for the given files.
	 * 
	 * @param remoteFiles a collection of files to be shared
	 * @param expires set an activity period for the Quick Share (until the date provided)
	 * @param publishTo recipients to publish the share to
	 * @param publishMessage free text message sent along with the share
	 * @return a created Quick Share info
	 */
	public CreatedShareInfo sharePremium(Set<RemoteFile> remoteFiles,
			Date expires, String publishTo, String publishMessage) {
		// expires must not be null, or the client throws IllegalArgumentException before any
		// request is sent. publishMessage is only sent when publishTo is non-empty.
		return getQuickShareWebClient().share(remoteFiles, true, expires, publishTo, publishMessage);
	}
	
	/**
	 * Lists all existing Quick Shares.
	 * 
	 * @return a list of Quick Share info
	 * @throws SdkRuntimeException error during talking to the server
	 */
	public List<QuickShare> listQuickShares()
			throws SdkRuntimeException {
		return getQuickShareWebClient().listQuickShares();
	}
	
	/**
	 * Returns the number of existing Quick Shares.
	 * 
	 * @return the number of existing Quick Shares 
	 * @throws SdkRuntimeException error during talking to the server
	 */
	public int getQuickSharesCount() throws SdkRuntimeException {
		// The server's count is narrowed to int.
		return getQuickShareWebClient().getQuickSharesCount();
	}
	
	/**
	 * Unshares the given share.
	 * 
	 * @param quickShare the share to remove
	 * @return {@code true} if the server returned a response or {@code false} otherwise
	 * @throws SdkRuntimeException error during talking to the server
	 */
	public boolean unShare(QuickShare quickShare)
			throws SdkRuntimeException {
		// The result reflects only whether a response body came back; its contents are not
		// inspected.
		return getQuickShareWebClient().unShare(quickShare);
	}

	private QuickShareWebClient getQuickShareWebClient() {
		return quickShareWebClient;
	}
	
}
