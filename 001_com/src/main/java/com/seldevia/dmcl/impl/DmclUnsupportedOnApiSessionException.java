/*
 * Raised when an operation is not supported on an API session. The private constructor leaves the
 * static factory as the only way to create one.
 */
package com.seldevia.dmcl.impl;

public class DmclUnsupportedOnApiSessionException extends DmclApiException {
	static DmclUnsupportedOnApiSessionException newUnsupportedOnApiSessionException() {
		return new DmclUnsupportedOnApiSessionException("DFC_DMCL_UNSUPPORTED_ON_API_SESSION");
	}

	private DmclUnsupportedOnApiSessionException(final String name) {
		super(name);
	}
}
