/*
 * Holds a snapshot of one local file or directory's metadata, copied once from a java.io.File by
 * newInstance, plus a selected flag that the factory never sets.
 */
package com.zaldania.media.client.logic.vo;

import java.io.File;
import java.io.Serializable;

public class LocalFileItem implements Serializable{
	private static final long serialVersionUID = -4031084864600398776L;

	public boolean selected;
	public boolean isDir;

	public String fileName;
	public String fileFullPath;

	public long lastModified;
	public long size;



	/**
	 * A null file yields an item with null names, zero time and size, and isDir false.
	 */
	public static LocalFileItem newInstance(File f){
		LocalFileItem item = new LocalFileItem();
		if(f != null){
			item.isDir = f.isDirectory();
			item.fileName = f.getName();
			item.fileFullPath = f.getAbsolutePath();
			item.lastModified = f.lastModified();
			item.size = f.length();
		}

		return item;
	}

	@Override
	public String toString() {
		return String.format("LocalFileItem [selected=%s, isDir=%s, fileName=%s, fileFullPath=%s, lastModified=%s, size=%s]", selected, isDir,
				fileName, fileFullPath, lastModified, size);
	}

}
