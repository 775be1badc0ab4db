package com.emc.d2fs.dctm.servlets;

/**
 * A parameter that the request must have is missing or empty.
 */
public class D2HttpParameterNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is the only data carried. There is no separate parameter-name field.
	 */
	public D2HttpParameterNotFoundException(String message) {
		super(message);
	}
}
