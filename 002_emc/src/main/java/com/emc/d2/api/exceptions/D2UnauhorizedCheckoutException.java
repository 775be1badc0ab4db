package com.emc.d2.api.exceptions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The checkout configuration forbids the checkout; the message is the configured warning.
 */
public class D2UnauhorizedCheckoutException extends DfException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The configured warning becomes the message unchanged; the session is not read.
	 */
	public D2UnauhorizedCheckoutException(IDfSession session, String message)
	{
		super(message);
	}
}
