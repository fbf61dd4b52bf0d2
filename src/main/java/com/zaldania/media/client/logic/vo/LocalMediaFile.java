/*
 * Plain record for a local media file whose fields callers fill directly after newInstance; the
 * nested comparator orders records by modified time, newest first.
 */
package com.zaldania.media.client.logic.vo;

import java.util.Comparator;

public class LocalMediaFile {

	public int type = 1;
	public boolean selected;
	public String mediaId;
	public String fileFullPath;
	public long modified;
	public long duration;
	public long size;

	public static LocalMediaFile newInstance(){
		return new LocalMediaFile();
	}

	private LocalMediaFile(){}

	@Override
	public String toString() {
		return String.format("LocalMediaFile [type=%s, selected=%s, mediaId=%s, fileFullPath=%s, modified=%s, duration=%s, size=%s]", type, selected,
				mediaId, fileFullPath, modified, duration, size);
	}


	/* newest first */
	public static class LocalFileComparator implements Comparator<LocalMediaFile>{

		@Override
		public int compare(LocalMediaFile lhs, LocalMediaFile rhs){
			// The arguments are swapped to get descending order: lhs 100 and rhs 200 gives a
			// positive result, so the newer rhs sorts first.
			return Long.compare(rhs.modified, lhs.modified);
		}

	}


}
