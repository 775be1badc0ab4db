package com.emc.d2fs.dctm.utils;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

/**
 * Permission checks of the services on the objects that they act on.
 */
public final class DfAclUtils
{
	private DfAclUtils()
	{
	}

	/**
	 * Stops the action with a warning ("insufficientPermit", with the object's name) when the
	 * session's user has less than the permit level given (IDfACL.DF_PERMIT_*) on the object.
	 */
	public static void checkPermit(D2fsContext context, IDfSysObject object, int permit) throws DfException, D2WarningException
	{
		// Permit levels are ordered integers. A user with exactly the given level passes; one
		// level lower gets the warning.
		if (object.getPermit() < permit)
			D2fsExceptionManager.throwD2WarningException(context, "insufficientPermit", new String[] { object.getObjectName() });
	}
}
