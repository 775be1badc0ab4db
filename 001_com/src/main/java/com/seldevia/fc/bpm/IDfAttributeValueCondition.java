package com.seldevia.fc.bpm;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

/**
 * An attribute condition inspects the value of an attribute and
 * compares that value with another value using an operator.
 */
public interface IDfAttributeValueCondition extends IDfTransitionCondition
{
	/**
	 * Negative sentinels, so they cannot clash with real value indexes, which are 0 or more.
	 */
	int NOT_REPEATING = -1;
	int ANY = -2;
	int ALL = -3;
	int FIRST = -4;
	int LAST = -5;

	/**
	 * Set the name of the attribute in the outport object to be
	 * compared with the specified value.
	 * @param pcAttribute the attribute name
	 */
	public void setAttributeName(String pcAttribute) throws DfException;
	
	/**
	 * Get the name of the attribute in the outport object to be
	 * compared with the specified value.
	 * @return the attribute name being compared
	 */
	public String getAttributeName() throws DfException;

	/**
	 * Set the index into the attribute in the outport object to be
	 * compared with the specified value.
	 * @param iValueIndex the value index of interest, or ANY, ALL,
	 *               FIRST, LAST for the remaining variations.
	 */
	public void setRepeatingAttributeFlag(int iValueIndex)
	throws DfException;
	
	/**
	 * Get the index into the attribute in the outport object to be
	 * compared with the specified value.
	 * @return the value index of interest, or ANY, ALL,
	 *               FIRST, LAST for the remaining variations.
	 */
	public int getRepeatingAttributeFlag()
	throws DfException;

	/**
	 * Each typed setter supplies the comparison value; setValue takes it already wrapped.
	 */
	public void setStringValue(String pcVal) throws DfException;
	public void setIdValue(IDfId pIdVal) throws DfException;
	public void setTimeValue(IDfTime pTimeVal) throws DfException;
	public void setBooleanValue(boolean bVal) throws DfException;
	public void setIntValue(int iVal) throws DfException;
	public void setDoubleValue(double dVal) throws DfException;

	public void setValue(IDfValue pValue) throws DfException;
	public IDfValue getValue() throws DfException;
}
