/*
 * Wraps a saved-search category object, answering the public flag from its attribute and passing
 * folder reads (paths, ancestors, contents) on to the wrapped repository object viewed as a
 * folder.
 */
package com.emc.d2.api.config.search;

import com.emc.d2.api.config.D2Config;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.common.DfException;

/**
 * A folder of saved searches (d2c_query_category), public when "is_public" is true; the
 * repository binds this class to the type.
 */
public class D2cQueryCategory extends D2Config implements ID2cQueryCategory
{
	public static final String TYPE_NAME = "d2c_query_category";

	public boolean isPublic() throws DfException
	{
		return getOptionalBoolean("is_public");
	}

	public String getFolderPath(int index) throws DfException
	{
		// Each folder method casts m_object to IDfFolder, so the cast throws ClassCastException if
		// the wrapped object is not a folder.
		return ((IDfFolder) m_object).getFolderPath(index);
	}

	public int getFolderPathCount() throws DfException
	{
		return ((IDfFolder) m_object).getFolderPathCount();
	}

	public String getAncestorId(int index) throws DfException
	{
		return ((IDfFolder) m_object).getAncestorId(index);
	}

	public int getAncestorIdCount() throws DfException
	{
		return ((IDfFolder) m_object).getAncestorIdCount();
	}

	public IDfCollection getContents(String attributeNames) throws DfException
	{
		// Returns an open collection; like the queries elsewhere here, the caller closes it when
		// done.
		return ((IDfFolder) m_object).getContents(attributeNames);
	}
}
