/*
 * Creates the DMCL API errors through static factories. Each factory pairs a fixed message key
 * with optional string arguments and a cause, and these are passed up to DfException. The
 * constructors are protected so that subclasses in this package, such as the bad-session
 * exception, reuse the same key-and-arguments form.
 */
package com.seldevia.dmcl.impl;

import com.seldevia.fc.common.DfException;

/**
 * A basic exception for DMCL API.
 */
public class DmclApiException extends DfException {	
	static DmclApiException newNoQueryException() {
		return new DmclApiException("DM_API_E_NOQUERY");
	}
	
	static DmclApiException newCurrentSessionNotDefinedException() {
		return new DmclApiException("DFC_DMCL_CURRENT_SESSION_NOT_DEFINED");
	}
	
	static DmclApiException newDisconnectAdoptedSessionException(final String sessId) {
		return new DmclApiException("DFC_DMCL_DISCONNECT_ADOPTED_SESSION", new String[]{sessId}, null);
	}

	static DmclApiException newCantSeekException() {
		return new DmclApiException("DM_API_E_CANT_SEEK");
	}

	static DmclApiException newBadDirectionException(final String direction) {
		return new DmclApiException("DM_API_E_BAD_DIRECTION", new String[] {direction}, null);
	}
	
	/**
	 * The NumberFormatException is kept as the cause, so the failed parse of the position stays
	 * visible in the stack trace.
	 */
	static DmclApiException newBadPositionException(final String position, final NumberFormatException nfe) {
		return new DmclApiException("DM_API_E_BAD_POSITION", new String[] {position}, nfe);
	}

	static DmclApiException newInvalidInput(final String invalidInput) {
		return new DmclApiException("DM_API_E_INVALID_INPUT", new String[] {invalidInput}, null);
	}

	static DmclApiException newNoLastObjectId() {
		return new DmclApiException("DM_API_E_NOLAST");
	}

	static DmclApiException newCantUUpdateException() {
		return new DmclApiException("DM_API_E_CANT_UPDATE");
	}

	static DmclApiException newInvlaidPermitTypeException(final String permitType) {
		return new DmclApiException("DM_API_E_INVALID_PERMIT_TYPE", new String[] {permitType}, null);
	}

	/**
	 * Used by the factories whose keys take no message arguments.
	 */
	protected DmclApiException(final String name) {
		super(name);
	}

	/**
	 * args fill the message parameters of the key, in order. Each factory here passes a
	 * one-element array built from its input.
	 */
	protected DmclApiException(final String name, final String[] args, final Throwable cause) {
		super(name, args, cause);
	}
}
