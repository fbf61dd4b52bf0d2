package com.vallemex.sdk.services.quickshare;

import com.vallemex.sdk.core.exception.ParsingException;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.simple.JSONObject;

/**
 * A result of adding Quick Share.
 */
public class CreatedShareInfo {

	private boolean alreadyShared;
	private int files;
	private int folders;
	private boolean premium;
	private URL url;
	
	/**
	 * Package-private; instances are built through fromJSON.
	 */
	CreatedShareInfo() {
	}
	
	private void setFiles(int files) {
		this.files = files;
	}
	
	private void setFolders(int folders) {
		this.folders = folders;
	}
	
	private void setPremium(boolean premium) {
		this.premium = premium;
	}
	
	private void setAlreadyShared(boolean alreadyShared) {
		this.alreadyShared = alreadyShared;
	}
	
	private void setUrl(URL url) {
		this.url = url;
	}
	
	/** The number of files affected by this operation. */
	public int getFiles() {
		return files;
	}
	
	/** The number of folders affected by this operation. */
	public int getFolders() {
		return folders;
	}
	
	/** {@code true} if a premium share type is used. */
	public boolean isPremium() {
		return premium;
	}
	
	/** {@code true} if the user shares a duplicate file, i.e. the file that was already previously shared. */
	public boolean isAlreadyShared() {
		return alreadyShared;
	}
	
	/** The url of the share. */
	public URL getUrl() {
		return url;
	}
	
	/**
	 * Only a malformed url is rethrown as ParsingException with the raw JSON. A missing count or
	 * flag throws NullPointerException on unboxing, and a wrong type throws ClassCastException,
	 * both unwrapped.
	 */
	public static CreatedShareInfo fromJSON(JSONObject jsonObject) throws ParsingException {
		try {
			CreatedShareInfo createdShareInfo = new CreatedShareInfo();

			Number nFiles = (Number)jsonObject.get("files");
			// json-simple yields Long for integer values, which is narrowed to int here.
			int files = nFiles.intValue();
			createdShareInfo.setFiles(files);

			Number nFolders = (Number)jsonObject.get("folders");
			int folders = nFolders.intValue();
			createdShareInfo.setFolders(folders);

			Boolean premium = (Boolean)jsonObject.get("isPremium");
			createdShareInfo.setPremium(premium);

			Boolean alreadyShared = (Boolean)jsonObject.get("alreadyShared");
			createdShareInfo.setAlreadyShared(alreadyShared);

			String strUrl = (String)jsonObject.get("url");
			URL url = new URL(strUrl);
			createdShareInfo.setUrl(url);
			
			return createdShareInfo;
		} catch (MalformedURLException e) {
			throw new ParsingException(jsonObject.toJSONString(), e);
		}
	}

}
