/*
 * Shared application constants: a background executor picked once by platform level, a log tag,
 * network timeouts and time spans in milliseconds, the debug switch, and the names used to locate
 * preferences.
 */
package com.vallemex.core;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;

public class Constants {
	public static Executor EXECUTOR = null;
	static {
		// Honeycomb and later get the AsyncTask thread pool, so tasks run in parallel; earlier
		// levels get the serial executor.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
		else
			EXECUTOR = AsyncTask.SERIAL_EXECUTOR;
	}
	
	public static final String LOG_TAG = "ZaldaNia Media Client";
	
	/**
	 * The socket read timeout is 300 seconds, far longer than the 20-second connect timeout below.
	 */
	public static final int SOCKET_TIMEOUT = 300 * 1000;
	public static final int CONNECTION_TIMEOUT = 20 * 1000;
	
	public static final int TIME_01_MINUTE = 60 * 1000;
	/**
	 * Each span is built from TIME_01_MINUTE, so all of them are in milliseconds.
	 */
	public static final int TIME_01_HOUR = 60 * TIME_01_MINUTE;
	public static final int TIME_05_MINUTE = 5 * TIME_01_MINUTE;
	public static final int TIME_10_MINUTE = 10 * TIME_01_MINUTE;
	public static final int TIME_30_MINUTE = 30 * TIME_01_MINUTE;
	public static final int TIME_12_HOUR = 12 * TIME_01_HOUR;
	/**
	 * Twice twelve hours is 86,400,000 ms, which still fits in an int.
	 */
	public static final int TIME_24_HOUR = 2 * TIME_12_HOUR;
	
	public static final int TIME_10_SECOND = 10 * 1000;
	public static final int TIME_20_SECOND = 20 * 1000;
	public static final int TIME_30_SECOND = 30 * 1000;
	
	/**
	 * Mirrors BuildMode.DEBUG so callers can test one switch from this class.
	 */
	public static final boolean DEBUG = BuildMode.DEBUG;
	
	public static final String NAME = "ZaldaNia Media Client";
	public static final String PACKAGE_NAME = "com.zaldania.media.client";
	/**
	 * This evaluates to "com.zaldania.media.client_preferences".
	 */
	public static final String PREFERENCES_NAME = PACKAGE_NAME + "_preferences";
}
