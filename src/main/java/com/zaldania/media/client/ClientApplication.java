/*
 * Process-wide application object that swaps the default typefaces for bundled font assets at
 * start-up and asks for garbage collection when memory runs low. It also holds two static values
 * any screen can read or set: a server-refresh flag and the last registered Refreshable.
 */
package com.zaldania.media.client;

import android.app.Application;
import android.content.res.Configuration;

import com.zaldania.media.client.listener.Refreshable;
import com.vallemex.core.Constants;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.wz.FontsReflector;

public class ClientApplication extends Application {
	static String CNAME = ClientApplication.class.getSimpleName();
	
	public static boolean isServerRefresh = false;
	
	/**
	 * Static, so it lasts as long as the process and is shared by every caller; nothing here ever
	 * clears it.
	 */
	private static Refreshable lastRefresher = null;
	
	public static Refreshable getLastRefresher() {
		return lastRefresher;
	}

	public static void setLastRefresher(Refreshable lastRefresher) {
		ClientApplication.lastRefresher = lastRefresher;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// FIXME 需要识别出所有使用字体的地方，便于修改
		FontsReflector.setDefaultFont(this, "DEFAULT", "Roboto-Light.ttf");
		FontsReflector.setDefaultFont(this, "DEFAULT_BOLD", "Roboto-Condensed.ttf");
		FontsReflector.setDefaultFont(this, "MONOSPACE", "Roboto-Condensed.ttf");
		FontsReflector.setDefaultFont(this, "SANS_SERIF", "Roboto-Light.ttf");
		FontsReflector.setDefaultFont(this, "SERIF", "Roboto-Light.ttf");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			// A failure is only logged, and only when debug logging is on.
			System.gc();
		} catch (Exception e) {
			if (Constants.DEBUG) {
				ZLog.e(CNAME, ExceptionUtil.except(e));
			}
		}
	}

}
