package com.emc.d2fs.dctm.api.services.checkin;

import java.util.Locale;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

/**
 * The document to check in is not checked out.
 */
public class D2CheckinDocNotCheckedOutException extends D2ServiceException {

	private static final long serialVersionUID = 1L;

	/** @param locale the locale of the user (the message is in English). */
	public D2CheckinDocNotCheckedOutException(Locale locale, String objectName) {
		// The locale is not used; a null name prints as "null".
		super("The document [" + objectName + "] is not checked out");
	}
}
