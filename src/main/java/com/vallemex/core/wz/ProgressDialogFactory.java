/*
 * Configures a ProgressDialog for the activity from the given texts and cancel flag; unlike
 * AlertDialogBuilderFactory it passes null or empty texts straight through.
 */
package com.vallemex.core.wz;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogFactory {

	/**
	 * An indeterminate dialog, not yet shown.
	 */
	public static ProgressDialog create(Activity activity, String title, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
