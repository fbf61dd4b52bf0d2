/*
 * Loads a string resource and fills its format specifiers in order with one, two or three values
 * through String.format.
 */
package com.vallemex.core.util;

import android.app.Activity;

public class GetStringFormatter {
	
	/**
	 * If the resource has more specifiers than the values given, String.format throws, while extra
	 * values are ignored.
	 */
	public static String format(Activity context, int id,String value){
		String result = context.getString(id);
		result = String.format(result, value);
		return result;
	}
	
	public static String format(Activity context, int id,String value1, String value2){
		String result = context.getString(id);
		result = String.format(result, value1, value2);
		return result;
	}
	
	public static String format(Activity context, int id,String value1, String value2, String value3){
		String result = context.getString(id);
		result = String.format(result, value1, value2, value3);
		return result;
	}

}
