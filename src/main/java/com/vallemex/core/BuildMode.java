/*
 * Holds one build-wide switch that gates debug-only logging.
 */
package com.vallemex.core;

public class BuildMode {
	public static final Boolean DEBUG = false;
}
