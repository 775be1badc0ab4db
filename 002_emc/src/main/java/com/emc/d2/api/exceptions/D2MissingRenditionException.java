package com.emc.d2.api.exceptions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The document has no rendition of the requested format.
 */
public class D2MissingRenditionException extends DfException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The session is not read; only the format name enters the message.
	 */
	public D2MissingRenditionException(IDfSession session, String formatName)
	{
		super("Missing rendition: " + formatName);
	}
}
