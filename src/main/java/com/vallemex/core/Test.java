/*
 * Serializable node holding a string and a reference to another node.
 */
package com.vallemex.core;

import java.io.Serializable;

public class Test implements Serializable {
	private static final long serialVersionUID = 1752037225633147170L;
	public String a;
	public Test tx;
}
