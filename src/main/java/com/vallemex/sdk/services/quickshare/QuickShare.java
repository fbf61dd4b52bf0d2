package com.vallemex.sdk.services.quickshare;

import com.vallemex.sdk.core.exception.ParsingException;

import java.net.URL;
import java.util.Date;

import org.json.simple.JSONObject;

/**
 * The information about created Quick Share.
 */
public class QuickShare {
	
	private boolean dir;
	private Date expirationDate;
	private String fileId;
	private String fileName;
	private int files;
	private int folders;
	private String location;
	private String shareId;
	private URL url;
	private int viewCount;

	QuickShare() {
	}

	private void setFileId(String fileId) {
		this.fileId = fileId;
	}

	private void setFiles(int files) {
		this.files = files;
	}

	private void setFolders(int folders) {
		this.folders = folders;
	}

	private void setShareId(String shareId) {
		this.shareId = shareId;
	}

	private void setDir(boolean dir) {
		this.dir = dir;
	}

	private void setLocation(String location) {
		this.location = location;
	}

	private void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	private void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	private void setUrl(URL url) {
		this.url = url;
	}
	
	/** The file ID. */
	public String getFileId() {
		return fileId;
	}

	/** The number of files affected by this operation. */
	public int getFiles() {
		return files;
	}

	/** The number of folders affected by this operation. */
	public int getFolders() {
		return folders;
	}

	/** The file share id. */
	public String getShareId() {
		return shareId;
	}

	/** {@code true} if the link is attached to a folder. */
	public boolean isDir() {
		return this.dir;
	}

	/** The location of the shared file. */
	public String getLocation() {
		return location;
	}

	/** The name of the shared file. */
	public String getFileName() {
		return fileName;
	}

	/** The number of views to the shared file. */
	public int getViewCount() {
		return viewCount;
	}

	/** {@code null} if the shared file has no expiration date. */
	public Date getExpirationDate() {
		return expirationDate;
	}

	/** The url of the share. */
	public URL getUrl() {
		return url;
	}

	/**
	 * Any exception, including NullPointerException for a missing numeric or boolean key and
	 * ClassCastException for a wrong type, is wrapped in ParsingException with the raw JSON.
	 * Callers see one exception type.
	 */
	public static QuickShare fromJSON(JSONObject jsonObject) throws ParsingException {
		try {
			QuickShare qs = new QuickShare();

			// fileId, location and fileName may be absent and stay null. The numeric and boolean
			// keys may not, since unboxing null throws.
			String fileId = (String)jsonObject.get("fileId");
			qs.setFileId(fileId);

			Number nFiles = (Number)jsonObject.get("files");
			int files = nFiles.intValue();
			qs.setFiles(files);

			// toString() accepts a numeric or string shareId, but a missing key throws.
			String shareId = jsonObject.get("shareId").toString();
			qs.setShareId(shareId);

			Boolean isDir = (Boolean)jsonObject.get("dir");
			qs.setDir(isDir);

			String location = (String)jsonObject.get("location");
			qs.setLocation(location);

			Number numViews = (Number)jsonObject.get("views");
			int viewCount = numViews.intValue();
			qs.setViewCount(viewCount);

			String fileName = (String)jsonObject.get("fileName");
			qs.setFileName(fileName);

			Number nFolders = (Number)jsonObject.get("folders");
			int folders = nFolders.intValue();
			qs.setFolders(folders);

			// expDate must still be present. Zero or a negative value means no expiration, leaving
			// expirationDate null as getExpirationDate() documents.
			Number oExpDate = (Number)jsonObject.get("expDate");
			long ts = oExpDate.longValue();
			if (ts > 0) {
				qs.setExpirationDate(new Date(ts));
			}

			String strUrl = (String)jsonObject.get("url");
			URL url = new URL(strUrl);
			qs.setUrl(url);

			return qs;
		} catch (Exception e) {
			throw new ParsingException(jsonObject.toJSONString(), e);
		}
	}

}
