/*
 * Keeps two process-wide bitmap LRU caches keyed by string, one for list views and one for grid
 * views, each capped by entry count; the getters rebuild a cache if its static field has been set
 * to null.
 */
package com.vallemex.core.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class CacheUtil {

	/**
	 * Fields
	 */
	static final String CNAME = CacheUtil.class.getSimpleName();
	
	static int THUMBNAIL_CACHE_COUNT = 100;
	
	/**
	 * LruCache's default sizeOf counts each entry as one, so the cap is 100 bitmaps whatever their
	 * pixel size.
	 */
	static LruCache<String, Bitmap> listCache = new LruCache<String, Bitmap>(THUMBNAIL_CACHE_COUNT);
	static LruCache<String, Bitmap> gridCache = new LruCache<String, Bitmap>(THUMBNAIL_CACHE_COUNT);
	
	/**
	 * Methods
	 */
	
	public static LruCache<String, Bitmap> getListCache() {
		if (listCache == null) {
			listCache = new LruCache<String, Bitmap>(THUMBNAIL_CACHE_COUNT);
		}
		
		return listCache;
	}
	
	public static LruCache<String, Bitmap> getGridCache() {
		if (gridCache == null) {
			gridCache = new LruCache<String, Bitmap>(THUMBNAIL_CACHE_COUNT);
		}
		
		return gridCache;
	}
}
