package com.emc.d2.api.exceptions;

import com.seldevia.fc.common.DfException;

/**
 * A saved search of that name already exists for the user.
 */
public class D2cQueryAlreadyExistException extends DfException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The query name is put into the message as given.
	 */
	public D2cQueryAlreadyExistException(String queryName)
	{
		super("Query already exists: " + queryName);
	}
}
