package com.emc.d2fs.dctm.exceptions;

/**
 * Ends a dialog or task request early with a value that is sent back to the client as the
 * request's result.
 */
public class D2ResultException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String value;

	public D2ResultException(String value) {
		// The value is also the exception message, so logs show what the request returned.
		super(value);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
