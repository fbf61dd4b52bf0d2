/*
 * Wraps android.util.Log so that each message is prefixed with the calling class name and source
 * line, as "Class(42) : msg". Every level writes only when Constants.DEBUG is set. The
 * two-argument forms pass the shared Constants.LOG_TAG on to the three-argument forms.
 * getLineNumber runs inside every logging call to find the caller's line.
 */
package com.vallemex.core.util;

import android.util.Log;

import com.vallemex.core.Constants;

public class ZLog {
	static String TAG = Constants.LOG_TAG;
	
	/**
	 * Reads the first frame after the logger's own ones, the caller's line. Any failure gives 0.
	 */
	public static int getLineNumber(){
		int nLineNumber = 0;
		try {
            StackTraceElement[] aStackTrace = Thread.currentThread().getStackTrace();
            // For example, with frames [getStackTrace, ZLog.getLineNumber, ZLog.d, ZLog.d,
            // Caller.run], the first loop stops at getLineNumber, the second skips all the ZLog
            // frames, and Caller.run's line is used.
            int i = 0;
            while (!ZLog.class.getName().equals(aStackTrace[i].getClassName())) i++;
            while (ZLog.class.getName().equals(aStackTrace[i].getClassName())) i++;
            nLineNumber = aStackTrace[i].getLineNumber();
		} catch (Exception e) {
            nLineNumber = 0;
        }
		
		return nLineNumber;
	}

	public static void d(String classname, String msg) {
		d(TAG, classname, msg);
	}

	public static void d(String tagname, String classname, String msg) {
		// The check comes before the string is built, so with debugging off no stack trace is
		// walked and no text is joined.
		if (Constants.DEBUG) {
				Log.d(tagname, classname + "(" + getLineNumber() +") : " + msg);
		}
	}

	public static void e(String classname, String msg) {
		e(TAG, classname, msg);
	}

	public static void e(String tagname, String classname, String msg) {
		if (Constants.DEBUG) {
				Log.e(tagname, classname+ "(" + getLineNumber() +") : "  + msg);
		}
	}

	public static void i(String classname, String msg) {
		i(TAG, classname, msg);
	}

	public static void i(String tagname, String classname, String msg) {
		if (Constants.DEBUG) {
				Log.i(tagname, classname+ "(" + getLineNumber() +") : "  + msg);
		}
	}

	public static void v(String classname, String msg) {
		v(TAG, classname, msg);
	}

	public static void v(String tagname, String classname, String msg) {
		if (Constants.DEBUG) {
				Log.v(tagname, classname+ "(" + getLineNumber() +") : "  + msg);
		}
	}

	public static void w(String classname, String msg) {
		// The arguments are passed in this method's own order (class name, tag, message), which
		// puts TAG in the tag position.
		w(classname, TAG, msg);
	}

	// unlike the other levels, the class name comes before the tag here
	public static void w(String classname, String tagname, String msg) {
		if (Constants.DEBUG) {
				Log.w(tagname, classname+ "(" + getLineNumber() +") : "  + msg);
		}
	}
}
