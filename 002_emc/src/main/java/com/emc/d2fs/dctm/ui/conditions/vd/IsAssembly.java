package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * <p>ICondition implementation to check if the document is an Assembly</p>
 * The check is based on the assembled-from id, not on the Virtual Document flag.
 */
public final class IsAssembly implements ICondition
{
	/**
	 * Only the first selected object is checked; a non-sysobject or an empty selection gives
	 * false.
	 */
	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		final IDfPersistentObject persistentObject = context.getFirstObject();
		if (persistentObject instanceof IDfSysObject)
		{
			final IDfSysObject sysObject = (IDfSysObject) persistentObject;
			// A non-null assembled-from id marks an assembly.
			result = !sysObject.getAssembledFromId().isNull();
		}
		return result;
	}
}
