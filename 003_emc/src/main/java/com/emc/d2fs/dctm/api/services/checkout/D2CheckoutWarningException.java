package com.emc.d2fs.dctm.api.services.checkout;

import java.util.Locale;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

/**
 * The checkout configuration forbids or warns against the checkout.
 */
public class D2CheckoutWarningException extends D2ServiceException {

	private static final long serialVersionUID = 1L;

	/** @param locale the locale of the user (the message is in English). */
	public D2CheckoutWarningException(Locale locale, String message) {
		// The message is passed on as given; the locale is not used.
		super(message);
	}
}
