/*
 * Signals a bad session, keyed by DM_API_E_BADSESS, with the session id as the single message
 * argument and no cause.
 */
package com.seldevia.dmcl.impl;

public class DmclApiBadSessionException extends DmclApiException {
	static DmclApiBadSessionException newBadSessException(final String sessId) {
		return new DmclApiBadSessionException("DM_API_E_BADSESS", new String[]{sessId}, null);
	}


	private DmclApiBadSessionException(final String name, final String[] args, final Throwable cause) {
		super(name, args, cause);
	}

}
