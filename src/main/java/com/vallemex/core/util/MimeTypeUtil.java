/*
 * Maps a file extension to a MIME type and asks the package manager whether any installed activity
 * can view that type. "hwp" is matched before the platform's extension map is used, and an empty
 * extension gives "" at once.
 */
package com.vallemex.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.webkit.MimeTypeMap;

import com.vallemex.core.Constants;

import java.util.List;

public class MimeTypeUtil {
	final static String HWP_MIME_TYPE = "application/hwp"; 
	final static String CNAME = MimeTypeUtil.class.getSimpleName();
	public static String getMimeType(String extension){
		String mimeType = "";
		if(StringUtil.isEmpty(extension)){
			return mimeType;
		}
		
		// Compared in lower case, so "HWP" and "hwp" both match.
		if("hwp".equals(extension.toLowerCase())){
			mimeType = HWP_MIME_TYPE;
		}else{
			// The platform map returns null for extensions it does not know, so callers can get
			// null as well as "".
			mimeType= MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		}
		
		return mimeType;
	}
	
	//Checks whether an installed app can view files with the given extension.
	public static boolean isOpenableType(Context context, String extension){
		boolean result = false;
		String type = getMimeType(extension);
		if(Constants.DEBUG){
			ZLog.w(CNAME, extension + ".mimetype=" + type);
		}
		if(!StringUtil.isEmpty(type)){
			PackageManager packageManager = context.getPackageManager();
			
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.setType(type);
			
			if(Constants.DEBUG){
				ZLog.d(CNAME, "type=" + type);
				ZLog.d(CNAME, "size=" + packageManager.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY).size());
			}
		
			
			// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are
			// the ones an implicit ACTION_VIEW start can reach.
			List<ResolveInfo> appList = packageManager.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if(appList.size() > 0){
				result = true;
			}
		}
		
		return result;
	}
}
