/*
 * Lists the search sources that can be chosen and looks one up by name as an IDfSearchSource; one
 * enumeration overload narrows the list with an int property filter. areExternalSourcesEnabled is
 * the only member that declares no DfException.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfSearchSourceMap
{
	public boolean areExternalSourcesEnabled();
	public int getAvailableSourceCount() throws DfException;
	public IDfEnumeration getAvailableSources() throws DfException;
	public IDfEnumeration getAvailableSources(int propertyFilter) throws DfException;
	public IDfSearchSource getSource(String sourceName) throws DfException;
}
