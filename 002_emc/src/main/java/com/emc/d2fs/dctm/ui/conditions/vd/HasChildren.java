/*
 * Passes when the first selected object is a sysobject whose link count is nonzero. Any other
 * first object, including none at all, gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class HasChildren implements ICondition
{
	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		final IDfPersistentObject persistentObject = context.getFirstObject();
		if (persistentObject instanceof IDfSysObject)
		{
			final IDfSysObject sysObject = (IDfSysObject) persistentObject;
			// A link count of 0 means no links, so the object has no children here.
			result = sysObject.getLinkCount() != 0;
		}
		return result;
	}
}
