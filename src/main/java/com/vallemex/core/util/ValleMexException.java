/*
 * A checked exception made from either a message or a wrapped exception; FileUtil throws it for
 * empty thumbnail names.
 */
package com.vallemex.core.util;

public class ValleMexException extends Exception {

	private static final long serialVersionUID = -9143085180934686633L;
	
	public ValleMexException(String message) {
		super(message);
	}
	
	public ValleMexException(Exception e){
		super(e);
	}

	
}
