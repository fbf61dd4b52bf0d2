/*
 * Holds two public string keys; both fields are mutable statics, not final constants.
 */
package com.zaldania.media.client.logic.db;

public class Constants {
	public static String BAND_KEY = "bandwidth";
	public static String DISK_KEY = "disk";
}
