/*
 * Registers Java classes under a prefix, then evaluates a string and reports failure as
 * DfTransformerException.
 */
package com.seldevia.xml.common;

public interface IDfXPathEngine {

	public void addJavaClass(String prefix, String classname );
	public String evaluate(String variableType) throws DfTransformerException;
}
