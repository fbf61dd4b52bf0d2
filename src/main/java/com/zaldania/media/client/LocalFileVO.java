/*
 * Value holder for one file's listing details plus a selection flag. It is built from a File and
 * passed between components as a Parcelable or Serializable.
 */
package com.zaldania.media.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;

public class LocalFileVO implements Parcelable, Serializable {
	private static final long serialVersionUID = -8827790071855078671L;

	public boolean selected;
	
	public boolean isDir;
	
	public String fileName;
	
	public String fileFullPath;
	
	public long lastModified;
	
	public long size;
	
	/**
	 * A null file gives an instance with default fields: false flags, null names, and zero time
	 * and size. selected always starts false.
	 */
	public static LocalFileVO newInstance(File file) {
		LocalFileVO instance = new LocalFileVO();
		if (file != null) {
			instance.isDir = file.isDirectory();
			instance.fileName = file.getName();
			instance.fileFullPath = file.getAbsolutePath();
			instance.lastModified = file.lastModified();
			instance.size = file.length();
		}
		return instance;
	}
	
	private LocalFileVO() {
	}

	private LocalFileVO(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * No file descriptors are written, so no special content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}

	private void readFromParcel(Parcel in) {
		// Fields must be read in the same order writeToParcel wrote them. The booleans travel as
		// the strings "true" or "false", so parseBoolean restores them.
		selected = Boolean.parseBoolean(in.readString());
		isDir = Boolean.parseBoolean(in.readString());
		fileName = in.readString();
		fileFullPath = in.readString();
		lastModified = in.readLong();
		size = in.readLong();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(String.valueOf(selected));
		dest.writeString(String.valueOf(isDir));
		dest.writeString(fileName);
		dest.writeString(fileFullPath);
		dest.writeLong(lastModified);
		dest.writeLong(size);
	}

	public static final Parcelable.Creator<LocalFileVO> CREATOR = new Parcelable.Creator<LocalFileVO>() {
		public LocalFileVO createFromParcel(Parcel in) {
			return new LocalFileVO(in);
		}

		public LocalFileVO[] newArray(int size) {
			return new LocalFileVO[size];
		}
	};
	
	@Override
	public String toString() {
		// isDir is left out of this text.
		return String.format("LocalFileVO [selected=%s, fileName=%s, fileFullPath=%s, lastModified=%s, size=%s]", selected, fileName, fileFullPath, lastModified, size);
	}

}
