/*
 * Cloneable holder of an attribute's name and namespace URI, plus a flag telling whether the test
 * expects the attribute to exist or to be absent.
 */
package com.seldevia.xml.common;

public interface IDfAttributeExistingTest extends DfApplication.IXmlCloneable
{
	public String getName();
	public void setName(String str);
	public String getNamespaceURI();
	public void setNamespaceURI(String str);
	public boolean isExisting();
	public void setExisting(boolean exists);
	public Object clone();
}
