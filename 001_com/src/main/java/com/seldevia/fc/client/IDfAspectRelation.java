package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/** 
 * An IDfAspectRelation represents the relationship between two aspects 
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAspectRelation extends IDfPersistentObject
{
	/**
	 * Sets the name of the parent aspect. 
	 * @param pParent  The name of the parent aspect
	 */
	public void setParent(String pParent) throws DfException;

	/** 
	 * Gets the name of the parent aspect
	 * @return  The name of the parent aspect
	 */
	public String getParent() throws DfException;

	/**
	 * Sets the name of the child aspect
	 * @param pChild  The name of the child aspect
	 */
	public void setChild(String pChild) throws DfException;

	/**
	 * Gets the name of the child aspect
	 * @return   The name of the child aspect. 
	 */
	public String getChild() throws DfException;

	/**
	 * Sets the relation. 
	 * @param pRelation The relation
	 */
	public void setRelation(int pRelation) throws DfException;

	/**
	 * Gets the relation. 
	 * @return The relation.
	 */
	public int getRelation() throws DfException;

}
