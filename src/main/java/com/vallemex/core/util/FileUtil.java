/*
 * Builds fixed folder paths under external storage once, at class load, and turns file names into
 * names and extensions. SDCARD_DIR is read first, and the static block then derives the download,
 * cache, thumbnail and original-file paths from it. The folder getters create their directory on
 * each call if it is missing, then return the path. The thumbnail helpers all go through
 * getThumbnailCacheFolder, so even an existence check creates that folder.
 */
package com.vallemex.core.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {
	static String CNAME = FileUtil.class.getSimpleName();
	
	/**
	 * Read once, when the class loads, and never reassigned, so every derived path keeps the
	 * storage location from that moment.
	 */
	static String SDCARD_DIR = Environment.getExternalStorageDirectory().toString();
	static String BASE_DIR = "/Android/data/com.zaldania.media.client";
	static String CACHE_DIR;
	static String THUMBNAIL_IMAGE_CACHE_DIR;
	static String ORIGINAL_FILE_CACHE_DIR;
	static int MAX_FILENAME_SIZE = 200;
	static int SUBSTR_FILENAME_SIZE = 150;
	static String DOWNLOAD_DIR;
	
	static {
		DOWNLOAD_DIR = SDCARD_DIR + "/ZaldaNia Media Client/Downloads";
		CACHE_DIR = SDCARD_DIR + BASE_DIR + "/.caches";
		THUMBNAIL_IMAGE_CACHE_DIR = CACHE_DIR + "/thumbs";
		ORIGINAL_FILE_CACHE_DIR = CACHE_DIR + "/files";
	}
	
	public static String name(String fullFilename){
		if(StringUtil.isEmpty(fullFilename)){
			return "";
		}
		
		// This strips the last extension and appends "_" plus the current milliseconds, so two
		// calls rarely give the same result. For example, "a.b.jpg" at 12345 ms becomes
		// "a.b_12345". Names whose only dot is first or last, such as ".nomedia" or "a.", are
		// returned unchanged.
		int dotPos = fullFilename.lastIndexOf('.');
		String filename = fullFilename;
        if ((dotPos > 0) && (dotPos < (filename.length() - 1))) {
        	String name = filename.substring(0, dotPos);
        	filename = name + "_" + System.currentTimeMillis();
        }
        
        
        return filename;
        
	}
	
	
	public static String extension(String fileName) {
		if(StringUtil.isEmpty(fileName)){
			return "";
		}
		
		int dotPosition = fileName.lastIndexOf('.');
        String extension = "";
        // Examples: "Movie.MP4" gives "mp4", "x.tar.gz" gives "gz", and ".hidden" or "a." give "".
        if ((dotPosition > 0) && (dotPosition < (fileName.length() - 1))) {
            extension =  fileName.substring(dotPosition + 1).toLowerCase();
        }
        
        return extension;
	}
	
	public static String getSDCardFolder(){
		return SDCARD_DIR;
	}

	public static String getOriginalFileFolder(){
		File file = new File(ORIGINAL_FILE_CACHE_DIR);
		// The result of mkdirs is ignored, so the path is returned even if the folder could not be
		// created.
		if(!file.exists()){
			file.mkdirs();
		}
		return ORIGINAL_FILE_CACHE_DIR;
	}
	
	/**
	 * The folder goes under the "ZaldaNia Media Client" folder on external storage, not under the
	 * cache folder.
	 */
	public static String getOriginalFileFolder(String folder){
		// The folder argument is joined as it stands, so it may hold nested parts such as "a/b",
		// and mkdirs creates each level.
		File file = new File(SDCARD_DIR + "/ZaldaNia Media Client/" + folder);
		if(!file.exists()){
			file.mkdirs();
		}
		
		return file.getAbsolutePath();
	}
	
	public static String getThumbnailCacheFolder(){
		File file = new File(THUMBNAIL_IMAGE_CACHE_DIR);
		if(!file.exists()){
			file.mkdirs();
		}
		return THUMBNAIL_IMAGE_CACHE_DIR;
	}
	
	public static String getDownloadFolder(){
		File file = new File(DOWNLOAD_DIR);
		if(!file.exists()){
			file.mkdirs();
		}
		return DOWNLOAD_DIR;
	}

	public static boolean isFileExist(String fullFilename) throws Exception{
		File file = null;
		
		// An empty name throws rather than returning false, so callers must handle the exception.
		if(StringUtil.isEmpty(fullFilename)){
			throw new IOException("fullFilename is null or empty");
		}
		
		file = new File(fullFilename);
		return file.exists();
	}
	
	public static File getGalleryThumbNailFile(String fileName) throws Exception{
		if(StringUtil.isEmpty(fileName)){
			throw new ValleMexException("fileName is null");
		}
		return new File(getThumbnailCacheFolder(), fileName);
	}
	
	public static boolean isGalleryThumbNailExist(String fileName) throws Exception{
		if(StringUtil.isEmpty(fileName)){
			throw new ValleMexException("fileName is null");
		}
		return new File(getThumbnailCacheFolder(), fileName).exists();
	}
	
	public static String getGalleryThumbNailAbsolutePath(String fileName) throws Exception{
		if(StringUtil.isEmpty(fileName)){
			throw new ValleMexException("fileName is null");
		}
		return new File(getThumbnailCacheFolder(), fileName).getAbsolutePath();
	}
	
}
