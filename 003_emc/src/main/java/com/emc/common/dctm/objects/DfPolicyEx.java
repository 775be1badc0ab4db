package com.emc.common.dctm.objects;

import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Life cycles (dm_policy) of the repository.
 */
public final class DfPolicyEx {

	private DfPolicyEx() {
	}

	/** @return the life cycle of that name, or null. */
	public static IDfSysObject getInstanceByName(IDfSession session, String name) throws DfException {
		// Quotes in the name are doubled, so a name such as O'Brien stays inside the DQL literal.
		IDfId id = session.getIdByQualification("dm_policy where object_name = '" + StringUtil.escapeQuote(name) + "'");
		// Both a null and a null id mean no life cycle of that name.
		if (id == null || id.isNull()) {
			return null;
		}
		return (IDfSysObject) session.getObject(id);
	}
}
