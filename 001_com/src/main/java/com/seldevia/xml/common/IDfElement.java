/*
 * Cloneable pair of a tag name and a namespace URI.
 */
package com.seldevia.xml.common;

public interface IDfElement extends DfApplication.IXmlCloneable
{
	public String getTagname();
	public String getNamespaceURI();
	public void setTagName(String str);
	public void setNamespaceURI(String str);
}
