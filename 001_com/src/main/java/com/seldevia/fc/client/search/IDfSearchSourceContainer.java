/*
 * Keeps a selection of source names. The add, remove and clear methods change it and declare
 * DfException, while the count and enumeration read it. IDfSearchMetadataManager inherits this
 * selection.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfSearchSourceContainer
{
	public int getSelectedSourceCount();
	public IDfEnumeration getSelectedSources();
	public void addSelectedSource(String sourceName) throws DfException;
	public void removeSelectedSource(String sourceName) throws DfException;
	public void clearSelectedSources() throws DfException;
}
