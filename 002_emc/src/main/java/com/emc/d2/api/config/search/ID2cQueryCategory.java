/*
 * Adds to the repository folder interface only the public flag of a search category.
 */
package com.emc.d2.api.config.search;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.common.DfException;

/**
 * Folder of saved searches.
 */
public interface ID2cQueryCategory extends IDfFolder
{
	public boolean isPublic() throws DfException;
}
