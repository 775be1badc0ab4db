/*
 * Passes only when the selection is non-empty and every selected object is a sysobject flagged as
 * a virtual document. The first object that fails either test ends the check with false.
 */
package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsVD implements ICondition
{
	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		final int objectCount = context.getObjectCount();
		// Without this guard the loop would not run, and an empty selection would return true.
		if (objectCount == 0)
		{
			return false;
		}
		for (int i = 0; i < objectCount; i++)
		{
			final IDfPersistentObject persistentObject = context.getObject(i);
			if (!(persistentObject instanceof IDfSysObject))
			{
				return false;
			}
			final IDfSysObject sysObject = (IDfSysObject) persistentObject;
			if (!sysObject.isVirtualDocument())
			{
				return false;
			}
		}
		return true;
	}
}
