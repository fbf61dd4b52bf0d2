/*
 * Classifies a file extension as document, image, audio or video using one lookup map filled from
 * four extension lists when the class loads. Each list maps to a code from types, 0 through 3, and
 * each is-method lowercases the extension and compares the stored code. Unknown, null or empty
 * extensions give false. isUrlFile instead checks for "url" anywhere in the extension.
 */
package com.vallemex.core.util;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class FileTypeChecker {
	/**
	 * Fields
	 */
	static String[] docs= new String[] {
		"rtf", "doc", "docx", "key", "numbers", "pages", "pdf", "ppt", "pptx", "txt", "xls", "xlsx", "note",
		"htm", "html", "url", "gdoc", "gxls", "gppt",
		};
	
	static String[] images= new String[] {
		"bmp", "png", "jpg", "jpeg", "gif",	
	};
	
	static String[] audios= new String[] {
		"mp3", "aac", "flac", "mid", "xmf", "ogg", "wav", "rtttl", "rtx", "ota", "imy"	
	};
	
	static String[] videos= new String[] {
		"avi", "3gp", "mp4", "mov", "webm", "mkv", "mpg"
	};
	
	  //file type list: doc, image, audio, video
    static int[] types = {
    	0,
    	1,
    	2,
    	3,
	};
    
    /**
     * Keys are lowercase extensions without a dot; if an extension appeared in two lists, the
     * later list's code would win, though the lists shown share none.
     */
    static Map<String, Integer> typeMap= new HashMap<String, Integer>();
    
    static {
    	for (String ext : docs) {
    		typeMap.put(ext, types[0]);
    	}
    	
    	for (String ext : images) {
    		typeMap.put(ext, types[1]);
    	}
    	
    	for (String ext : audios) {
    		typeMap.put(ext, types[2]);
    	}
    	
    	for (String ext : videos) {
    		typeMap.put(ext, types[3]);
    	}
    }
    
	/**
	 * Methods
	 */
	public static boolean isDocFile(String ext) {
		if (StringUtil.isEmpty(ext)) return false;
		// The map's Integer is unboxed against an int, so == compares values; e.g. "PDF"
		// lowercases to "pdf", maps to 0, and returns true.
		return (typeMap.get(ext.toLowerCase()) == null) ? false : typeMap.get(ext.toLowerCase()) == types[0];
	}
	
	public static boolean isImageFile(String ext) {
		if (StringUtil.isEmpty(ext)) return false;
		return (typeMap.get(ext.toLowerCase()) == null) ? false : typeMap.get(ext.toLowerCase()) == types[1];
	}
	
	public static boolean isAudioFile(String ext) {
		if (StringUtil.isEmpty(ext)) return false;
		return (typeMap.get(ext.toLowerCase()) == null) ? false : typeMap.get(ext.toLowerCase()) == types[2];
	}
	
	public static boolean isVideoFile(String ext) {
		if (StringUtil.isEmpty(ext)) return false;
		return (typeMap.get(ext.toLowerCase()) == null) ? false : typeMap.get(ext.toLowerCase()) == types[3];
	}
	
	public static boolean isUrlFile(String ext) {
		if (StringUtil.isEmpty(ext)) return false;
		// A substring match, so "url" and "urls" both count, and unlike the other checks it does
		// not consult typeMap.
		return ext.toLowerCase().contains("url");
	}
}
