/*
 * Reloads the first selected id through the session. It passes when that object is a sysobject
 * with a non-null assembled-from id, unless its type is named d2c_snapshot.
 */
package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsContainedInVD implements ICondition
{
	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		final IDfId contentId = context.getFirstId();
		// The null test comes first so that a null id never reaches the session lookup.
		if ((!contentId.isNull()) && (contentId.isObjectId()))
		{
			final IDfPersistentObject persistentObject = context.getSession().getObject(contentId);
			if (persistentObject instanceof IDfSysObject)
			{
				final IDfSysObject sysObject = (IDfSysObject) persistentObject;
				// The snapshot type name is matched exactly and case-sensitively.
				result = (!sysObject.getAssembledFromId().isNull()) && (!sysObject.getType().getName().equals("d2c_snapshot"));
			}
		}
		return result;
	}
}
