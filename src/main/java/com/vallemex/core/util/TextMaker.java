/*
 * Builds short text lines for file lists: a GMT date, followed by " - " and a formatted size when
 * the size is positive. The overloads differ only in their prefix. One uses a localized "modified"
 * label, two use English "Created " or "Modified " literals, and the queued, completed and grid
 * versions have no prefix. Size formatting, with its compare argument, is left to ConvertUtil.
 */
package com.vallemex.core.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zaldania.media.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TextMaker {
	
	public static String makeFileInfo(long createdTime){
		return "Created " + time(createdTime);
	}
	
	public static String makeFileInfo(Context context, long modifiedTime, long size, int compare){
		String formattedInfo = context.getString(R.string.lbl_modified) + " " + time(modifiedTime);
		// A size of zero or less leaves the size part out entirely, so the text is just the label
		// and the date.
		if(size > 0){
			formattedInfo = formattedInfo + " - " +  ConvertUtil.getFormattedFileSize(size, compare);
		}
			
		return formattedInfo;
	}
	
	public static String makeFileInfo(long modifiedTime, long size, int compare){
		String formattedInfo = "Modified " + time(modifiedTime);
		if(size > 0){
			formattedInfo = formattedInfo + " - " +  ConvertUtil.getFormattedFileSize(size, compare);
		}
			
		return formattedInfo;
	}
	
	public static String makeQueuedInfo(long modifiedTime, long size, int compare){
		String formattedInfo = time(modifiedTime);
		if(size > 0){
			formattedInfo = formattedInfo + " - " +  ConvertUtil.getFormattedFileSize(size, compare);
		}
			
		return formattedInfo;
	}
	
	public static String makeCompletedInfo(long modifiedTime, long size, int compare){
		String formattedInfo = time(modifiedTime);
		if(size > 0){
			formattedInfo = formattedInfo + " - " +  ConvertUtil.getFormattedFileSize(size, compare);
		}
			
		return formattedInfo;
	}
	
	public static String makeGridFileInfo(long modifiedTime, long size, int compare){
		String formattedInfo = time(modifiedTime);
		if(size > 0){
			formattedInfo = formattedInfo + " - " +  ConvertUtil.getFormattedFileSize(size, compare);
		}
			
		return formattedInfo;
	}
	
	@SuppressLint("SimpleDateFormat")
	private static String time(long time) {
		SimpleDateFormat dateFormat = null;
		// A new formatter is made on each call, so no formatter state is shared between threads.
		dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		
		// Fixed to GMT, so the shown day does not depend on the device zone. For example, 0 ms
		// gives "01/01/1970".
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return dateFormat.format(new Date(time));
	}
}
