/*
 * Resolves a search result entry against the repository. Each method takes an IDfResultEntry and
 * returns a capability check, a persistent object, its id, a URL or its content, and every method
 * declares DfException. isRepositoryObject and isURLAdressible let callers choose between the
 * object-based and URL-based lookups before making them.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfResultObjectManager
{
	public boolean isRepositoryObject(IDfResultEntry resultEntry) throws DfException;
	public IDfPersistentObject getAsPersistentObject(IDfResultEntry resultEntry) throws DfException;
	public IDfId getObjectId(IDfResultEntry resultEntry) throws DfException;
	public boolean isURLAdressible(IDfResultEntry resultEntry) throws DfException;
	public String getURL(IDfResultEntry resultEntry) throws DfException;
	public IDfResultContent getContent(IDfResultEntry resultEntry) throws DfException;
}
