package com.vallemex.core.wz;

import android.app.Activity;
import android.app.AlertDialog;

import com.vallemex.core.util.StringUtil;

public class AlertDialogBuilderFactory {

	public static AlertDialog.Builder create(Activity activity, String title, String message) {
		return create(activity, title, message, true);
	}

	/**
	 * An empty title or message is left out; the caller adds buttons and shows the dialog.
	 */
	public static AlertDialog.Builder create(Activity activity, String title, String message, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!StringUtil.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!StringUtil.isEmpty(message)) {
			builder.setMessage(message);
		}
		builder.setCancelable(cancelable);
		return builder;
	}
}
