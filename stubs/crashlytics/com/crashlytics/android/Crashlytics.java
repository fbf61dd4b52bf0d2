/*
 * Stand-in for the Crashlytics crash-reporting client, an outside service that is not available
 * here. start() records nothing and sends nothing; it only lets the app's start-up code run.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
		// crash reporting is not part of this build
	}
}
