/*
 * Central metadata access for search, extending the selected-source container with a session
 * manager, the source map, a full-text compliance flag and repository type information. Type
 * enumerations come in overloads that take a supertype name and a choice of whether to include
 * hidden types. getTypeAssistant returns a per-type IDfSearchTypeAssistant and can require
 * full-text support. The manager also converts format names between MIME and repository forms in
 * both directions.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfSearchMetadataManager extends IDfSearchSourceContainer
{
    public IDfSessionManager getSessionMgr();
	public IDfSearchSourceMap getSourceMap();
	public boolean isFulltextCompliant();
	public void setFulltextCompliant(boolean compliant);
	public String getMetadataDocbase() throws DfException;
	public IDfEnumeration getAvailableTypes() throws DfException;
	public IDfEnumeration getAvailableTypes(boolean includeHidden) throws DfException;
	public IDfEnumeration getAvailableTypes(String superName) throws DfException;
	public IDfEnumeration getAvailableTypes(String superName, boolean includeHidden) throws DfException;
	public IDfSearchTypeAssistant getTypeAssistant(String typeName) throws DfException;
	public IDfSearchTypeAssistant getTypeAssistant(String typeName, boolean mustHaveFt) throws DfException;
	public String getDefaultTypeName();
    public String convertMimeToDocbaseFormat(String mimeType) throws DfException;
    public String convertDocbaseToMimeFormat(String docbaseType) throws DfException;
	/**
	 * Returns an IDfList for a type name and, like the other repository lookups, declares
	 * DfException.
	 */
	public IDfList getDOSExtensions(String typeName) throws DfException;
}
