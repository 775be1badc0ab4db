package com.emc.d2fs.dctm.api.services.checkin;

import java.util.Locale;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

/**
 * The document to check in is checked out by another user.
 */
public class D2CheckinDocCheckedOutByOtherException extends D2ServiceException {

	private static final long serialVersionUID = 1L;

	/** @param locale the locale of the user (the message is in English). */
	public D2CheckinDocCheckedOutByOtherException(Locale locale, String objectName, String userName) {
		// With "a.doc" and "u1" the message reads "The document [a.doc] is checked out by another
		// user than u1"; null prints as "null".
		super("The document [" + objectName + "] is checked out by another user than " + userName);
	}
}
