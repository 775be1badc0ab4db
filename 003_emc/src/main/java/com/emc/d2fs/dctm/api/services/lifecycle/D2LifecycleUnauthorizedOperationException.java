package com.emc.d2fs.dctm.api.services.lifecycle;

import java.util.Locale;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

/**
 * The life cycle does not allow the operation.
 */
public class D2LifecycleUnauthorizedOperationException extends D2ServiceException {

	private static final long serialVersionUID = 1L;

	/** @param locale the locale of the user (the message is in English). */
	public D2LifecycleUnauthorizedOperationException(Locale locale, String message) {
		// The message is passed on as given; the locale is not used.
		super(message);
	}
}
