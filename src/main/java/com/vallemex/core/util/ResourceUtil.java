package com.vallemex.core.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ResourceUtil {

	/**
	 * Drops the drawables of the view and of every view below it; null is ignored.
	 */
	public static void recursiveRecycle(View view) {
		if (view == null) {
			return;
		}
		view.setBackgroundDrawable(null);
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
		}
	}
}
