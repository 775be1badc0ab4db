/*
 * Pairs a query definition with a list of attributes to display and a property set; copy is the
 * only member that declares DfException.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfSmartListDefinition
{
	/**
	 * VERSION is a compile-time constant, 1, so its value is inlined into any class that
	 * references it.
	 */
	public static final int VERSION = 1;

	public IDfQueryDefinition getQueryDefinition();
	public void setQueryDefinition(IDfQueryDefinition def);
	public void addDisplayAttribute(String attrName);
	public boolean isDisplayAttribute(String attrName);
	public int getDisplayAttributeCount();
	public IDfEnumeration getDisplayAttributes();
	public void clearDisplayAttributes();
	public IDfProperties getProperties();
	public void addProperty(String name, String value);
	public IDfSmartListDefinition copy() throws DfException;
}
