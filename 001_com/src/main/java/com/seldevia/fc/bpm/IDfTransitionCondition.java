package com.seldevia.fc.bpm;

import com.seldevia.fc.common.DfException;

public interface IDfTransitionCondition
{
	/**
	 * Aliases that setObjectAlias accepts to test the workflow or workitem instead of outport
	 * content.
	 */
	public static final String WORKFLOW_ALIAS = "dm_workflow";
	public static final String WORKITEM_ALIAS = "dmi_workitem";


	public final static int EQ = 11; // equals or is related to
	public final static int NE = 12; // not related
	/**
	 * LT is 14 and GT is 13, so the codes are not in operator order; compare against the names,
	 * never against ranges.
	 */
	public final static int LT = 14; // less than
	public final static int GT = 13; // greater than
	public final static int LE = 15; // less than or equal
	public final static int GE = 16; // greater than or equal

	
	/**
	 * Set the alias that should replace the "object"
	 * alias when the predicate is evaluated.
	 * Specify "dm_workflow" or "dmi_workitem" to apply the condition to the 
	 * aliased object rather than the outport content.
	 * @param pcName the alias to use when qualifying names of predicate members
	 */
	public void setObjectAlias(String pcName)
	throws DfException;
	
	/**
	 * Retrieve the alias currently in use to replace the
	 * "object" alias in a predicate.
	 * @return the alias to use when qualifying names of predicate members
	 */
	public String getObjectAlias()
	throws DfException;	

	/**
	 * Set the relation to use in evaluating the predicate.
	 * Use EQ/NE/LT/GT/LE/GE.
	 * @param iOp the operator used to relate the value of the predicate
	 *        property to the compared value
	 */
	public void setRelationalOperator(int iOp) throws DfException;

	/**
	 * Query for the current operator.
	 * @return one of EQ/NE/LT/GT/LE/GE
	 */
	public int getRelationalOperator() throws DfException;

	/**
	 * Boolean determination of whether or not this is a valid predicate.
	 * @return true if the predicate is complete, contains no errors,
	 * and references no unknown fields contained in objects
	 */
	public boolean isValid() throws DfException;
	
	/**
	 * Print the predicate as a human-readable string.
	 * @return human-readable form of the predicate
	 */
	public String toString();
	
}
