/*
 * Shows a short-duration toast with the message at once and returns nothing.
 */
package com.vallemex.core.wz;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
