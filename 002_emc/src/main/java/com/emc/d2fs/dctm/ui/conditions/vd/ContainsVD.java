/*
 * Checks whether the first selected object, when it is a sysobject, has any descendant that is a
 * virtual document or has a nonzero link count. It asks the session for the first id matching a
 * qualification.
 */
package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class ContainsVD implements ICondition
{
	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		final IDfPersistentObject persistentObject = context.getFirstObject();
		if (persistentObject instanceof IDfSysObject)
		{
			final IDfSysObject sysObject = (IDfSysObject) persistentObject;

			// The folder clause descends below the selected object, and ids whose first two
			// characters are '0c' or '0b' are excluded from the match.
			StringBuilder query = new StringBuilder("dm_sysobject where (folder(id('").append(sysObject.getObjectId()).append(
				"'), descend)) and (r_is_virtual_doc = true or r_link_cnt > 0) and substr(r_object_id, 1, 2) not in ('0c', '0b')");

			final IDfId vdId = context.getSession().getIdByQualification(query.toString());
			// A null id means no object matched, so the condition fails.
			result = !vdId.isNull();
		}
		return result;
	}
}
