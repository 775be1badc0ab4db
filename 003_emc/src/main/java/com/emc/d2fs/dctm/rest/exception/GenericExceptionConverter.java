/*
 * Holds an exception with its HTTP status, error code and message arguments; convert passes them
 * to RestErrorBuilder, with details from DetailFormatter, to produce a RestError.
 */
package com.emc.d2fs.dctm.rest.exception;

import org.springframework.http.HttpStatus;

/**
 *
 * <code>GenericExceptionConverter</code> can convert an exception to
 * <code>RestError</code>
 *
 *
 */
public final class GenericExceptionConverter {

	
	private final Exception exception;
	private final HttpStatus status;
	private final String errorCode;
	private final Object[] args;

	
	public GenericExceptionConverter(Exception ex,HttpStatus status, String errorCode, Object... args) {
		this.exception = ex;
		this.status = status;
		this.errorCode = errorCode;
		this.args = args;
	}

	public RestError convert() {

		// status.value() gives the numeric code, for example 404 for NOT_FOUND.
		return new RestErrorBuilder(exception).status(status.value()).code(errorCode).args(args).details(DetailFormatter.details(exception))
				.build();
	}
}
