package com.vallemex.core.util;

import java.util.regex.Pattern;

public class Validator {

	/**
	 * http:// or https://, a host name or an IPv4 address, then an optional port and path.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile(
			"^https?://"
			+ "((25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}"
			+ "|([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?)(\\.[a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?)*)"
			+ "(:\\d{1,5})?(/\\S*)?$");

	public static boolean isValidURL(String url) {
		return url != null && URL_PATTERN.matcher(url).matches();
	}
}
