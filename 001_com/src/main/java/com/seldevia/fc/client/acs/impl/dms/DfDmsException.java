/*
 * Checked DMS failure; each constructor forwards an exception key with message arguments, a cause,
 * or both to DfException.
 */
package com.seldevia.fc.client.acs.impl.dms;

import com.seldevia.fc.common.DfException;

public class DfDmsException extends DfException
{
	public DfDmsException(String exceptionKey, Object[] args)
	{
		super(exceptionKey, args);
	}

	public DfDmsException(String exceptionKey, Throwable cause)
	{
		super(exceptionKey, cause);
	}

	public DfDmsException(String exceptionKey, Object[] args, Throwable cause)
	{
		super(exceptionKey, args, cause);
	}
}
