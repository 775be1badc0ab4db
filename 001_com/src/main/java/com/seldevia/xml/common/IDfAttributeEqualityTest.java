/*
 * Cloneable holder of an attribute's name, namespace URI and the value that an equality test
 * compares.
 */
package com.seldevia.xml.common;

public interface IDfAttributeEqualityTest extends DfApplication.IXmlCloneable
{
	public String getName();
	public String getNamespaceURI();
	public String getValue();
	public void setName(String str);
	public void setNamespaceURI(String str);
	public void setValue(String str);
}
