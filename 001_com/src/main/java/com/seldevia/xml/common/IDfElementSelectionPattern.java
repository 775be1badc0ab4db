/*
 * Cloneable description of which elements to select: an element name and namespace, attribute
 * value tests, attribute presence tests, a parent or ancestor context rule, and an occurrence
 * rule.
 */
package com.seldevia.xml.common;

public interface IDfElementSelectionPattern extends DfApplication.IXmlCloneable
{
	public IDfElement getElement();
	/**
	 * Equality tests and existence tests are kept in separate arrays, each with its own getter and
	 * setter.
	 */
	public IDfAttributeEqualityTest[] getAttrs();
	public IDfAttributeExistingTest[] getAttrsExistTest();
	public IDfContextRule getContextRule();
	public IDfOccurrenceRule getOccurrenceRule();
	public void setElement(IDfElement element);
	public void setAttrs(IDfAttributeEqualityTest[] attr);
	public void setAttrsExistTest(IDfAttributeExistingTest[] attr);
	public void setContextRule(IDfContextRule contextRule);
	public void setOccurrenceRule(IDfOccurrenceRule rule);

}
