package com.seldevia.operations;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfProperties;

/**
 * IDfNodeRelationship represents the information about a relationship between two nodes.
 * IDfNodeRelationship is used by node populators to specify information about the relationship
 * between the parent node and child node being added to the operation.
 * 
 * @see IDfNodePopulator
 * @see IDfNodePopulatorContext
 * @see IDfOperationNodeFactory
 * 
 */
public abstract interface IDfNodeRelationship
{
	/**
	 * Returns the object ID of the parent object
	 * 
	 * @return IDfId
	 */
	public abstract IDfId getParentId();

	/**
	 * Returns the object ID of the child object
	 * 
	 * @return IDfId
	 */
	public abstract IDfId getChildId();

	/**
	 * Returns the relationship type
	 * 
	 * @return String
	 */
	public abstract String getType();

	/**
	 * Returns the relationship properties
	 * 
	 * @return IDfProperties
	 */
	public abstract IDfProperties getProperties();
}
