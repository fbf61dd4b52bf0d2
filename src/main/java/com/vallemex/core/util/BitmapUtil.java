package com.vallemex.core.util;

import android.graphics.Bitmap;

public class BitmapUtil {

	/**
	 * Scales the bitmap so that its longer side is maxSize, keeping the aspect ratio.
	 */
	public static Bitmap resize(Bitmap source, int maxSize, boolean filter) {
		if (source == null) {
			return null;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		float scale = (float) maxSize / Math.max(width, height);
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		return Bitmap.createScaledBitmap(source, newWidth, newHeight, filter);
	}
}
