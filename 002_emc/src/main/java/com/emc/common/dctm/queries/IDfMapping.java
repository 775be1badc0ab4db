package com.emc.common.dctm.queries;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Turns the stored value of an attribute into the text shown for it.
 */
public interface IDfMapping
{
	/** Text shown for the value of the type's attribute; the value itself when nothing maps it. */
	public String getMappingValue(IDfSession session, String typeName, String attrName, String value) throws DfException;
}
