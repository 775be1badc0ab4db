package com.seldevia.operations;

import com.seldevia.fc.common.DfException;

/**
 * IDfOperationNodeTreeBuilder defines methods for creating IDfOperationNodes.
 *
 * @see IDfNodePopulator
 * @see IDfNodePopulatorContext
 */
public interface IDfOperationNodeTreeBuilder
{
	/**
	 * Adds a content object as a root node.
	 *
	 * @param object to be added
	 * @return IDfOperationNode
	 * @throws DfException
	 */
	public IDfOperationNode add(Object object) throws DfException;

	/**
	 * Adds a child content object corresponding to a given parent node.
	 *
	 * @param parent - parent node
	 * @param relationship - IDfNodeRelationship of the parent and child node
	 * @param object - to create the child node from
	 * @return IDfOperationNode of child
	 * @throws DfException
	 */
	public IDfOperationNode add(IDfOperationNode parent, IDfNodeRelationship relationship, Object object)
			throws DfException;
}
