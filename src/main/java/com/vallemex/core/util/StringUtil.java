package com.vallemex.core.util;

public class StringUtil {

	/**
	 * Null and "" are empty; callers trim first where blanks matter.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * True when any of the values is empty.
	 */
	public static boolean isAnyEmpty(String... values) {
		for (String value : values) {
			if (isEmpty(value)) {
				return true;
			}
		}
		return false;
	}
}
