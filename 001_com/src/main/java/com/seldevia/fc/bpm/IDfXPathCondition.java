package com.seldevia.fc.bpm;

import com.seldevia.fc.common.DfException;

/**
 * Basic XPathCondition interface
 */
public interface IDfXPathCondition extends IDfTransitionCondition
{
	/**
	 * Set the XPath to extract a value from XML content
	 * @param xpath the path to the element to test
	 */
	public void setXPathExpression(String xpath) throws DfException;

	/**
	 * Retrieve the XPath used to extract a value from XML content
	 * @return xpath the path to the element to test
	 */
	public String getXPathExpression() throws DfException;
	
	/**
	 * Set the value to test the XML content against
	 * @param value the value to test
	 */
	public void setXPathValue(String value) throws DfException;

	/**
	 * Retrieve the value that the content will be tested against
	 * @return value the value to test
	 */
	public String getXPathValue() throws DfException;

	/**
	 * Set the XML schema datatype of the value contained in the variable.
	 * This qualifies the relationship of how the variable is tested.
	 * @param datatype the XML schema data type to assign to the variable
	 */
	public void setXSchemaDatatype(String datatype) throws DfException;
	

	/**
	 * Retrieve the XML schema datatype of the value contained in the variable.
	 * This qualifies the relationship of how the variable is tested.
	 * @return datatype the XML schema data type assigned to the variable
	 */
	public String getXSchemaDatatype() throws DfException;
}
