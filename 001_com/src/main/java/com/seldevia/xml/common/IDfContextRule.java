/*
 * Cloneable rule made of two element selection patterns: one for the parent element and one for an
 * ancestor element.
 */
package com.seldevia.xml.common;

public interface IDfContextRule extends DfApplication.IXmlCloneable
{
	public IDfElementSelectionPattern getParent();
	public IDfElementSelectionPattern getAncestor();

	public void setParent(IDfElementSelectionPattern str);
	public void setAncestor(IDfElementSelectionPattern str);

}
