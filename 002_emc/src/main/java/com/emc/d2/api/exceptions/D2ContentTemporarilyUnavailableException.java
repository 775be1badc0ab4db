package com.emc.d2.api.exceptions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The content of a document cannot be read for the moment (its storage is offline).
 */
public class D2ContentTemporarilyUnavailableException extends DfException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The session is not read, so the message is always the same.
	 */
	public D2ContentTemporarilyUnavailableException(IDfSession session)
	{
		super("Content temporarily unavailable");
	}
}
