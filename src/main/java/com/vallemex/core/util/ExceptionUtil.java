/*
 * Renders an exception's stack trace as a string for logging, or an empty string for null.
 */
package com.vallemex.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
	public static String except(Exception e) {
		String rvalue = "";

		if (null != e) {
			StringWriter writer= new StringWriter();
			try {
				e.printStackTrace(new PrintWriter(writer));
				rvalue= writer.toString();
				// Drops the final character, the line separator that printStackTrace leaves at the
				// end.
				rvalue= rvalue.substring(0, rvalue.length()-1);
			} catch (Exception e1) {
			}
		}

		return rvalue;
	}
}
