/*
 * Signals that the session's user may not write in a folder, naming the login user in the message,
 * or an empty name when the lookup fails.
 */
package com.emc.d2.api.exceptions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The user may not write in the target folder.
 */
public class D2FolderNoWritePermitException extends DfException
{
	private static final long serialVersionUID = 1L;

	public D2FolderNoWritePermitException(IDfSession session)
	{
		super("User " + getUserName(session) + " has no write permit on the folder");
	}

	/**
	 * Static because the constructor calls it inside its super(...) argument, before the instance
	 * exists.
	 */
	private static String getUserName(IDfSession session)
	{
		try
		{
			return session.getLoginUserName();
		}
		catch (DfException e)
		{
			// Swallowing the lookup failure lets the constructor still finish and build its
			// message.
			return "";
		}
	}
}
