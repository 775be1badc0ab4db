package com.emc.d2fs.dctm.api.services;

/**
 * A failure of a service call, wrapping its cause.
 */
public class D2ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public D2ServiceException(String message) {
		super(message);
	}

	public D2ServiceException(Throwable cause) {
		super(cause);
	}
}
