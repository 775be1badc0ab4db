package com.emc.d2fs.dctm.api.services.checkin;

import java.util.Locale;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

/**
 * The check-in asked for is not allowed for the document.
 */
public class D2CheckinModeNotAllowedException extends D2ServiceException {

	private static final long serialVersionUID = 1L;

	/** @param locale the locale of the user (the message is in English). */
	public D2CheckinModeNotAllowedException(Locale locale, String reason) {
		// For reason "x" the message is "Checkin mode not allowed: x"; the locale is not used.
		super("Checkin mode not allowed: " + reason);
	}
}
