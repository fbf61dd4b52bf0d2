package com.vallemex.core.wz;

import android.content.Context;
import android.graphics.Typeface;

import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.ZLog;

import java.lang.reflect.Field;

public class FontsReflector {
	static final String CNAME = FontsReflector.class.getSimpleName();

	/**
	 * Loads the asset font and puts it in the named static Typeface field. Failures are logged,
	 * never thrown.
	 */
	public static void setDefaultFont(Context context, String typefaceField, String assetName) {
		try {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetName);
			Field field = Typeface.class.getDeclaredField(typefaceField);
			field.setAccessible(true);
			field.set(null, typeface);
		} catch (Exception e) {
			ZLog.e(CNAME, ExceptionUtil.except(e));
		}
	}
}
