package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * IDfOperationNodeFactory defines methods for creating IDfOperationNode
 * and IDfNodeRelationship objects.
 *
 * @see IDfNodePopulator
 * @see IDfNodePopulatorContext
 */
public interface IDfOperationNodeFactory
{
	/**
	 * Creates a new IDfOperationNode from an IDfId.
	 *
	 * @param id - ID of node to create
	 * @return IDfOperationNode
	 * @throws DfException
	 */
	public IDfOperationNode newNode(IDfId id) throws DfException;

	/**
	 * Creates a new IDfOperationNode from an IDfFile object.
	 *
	 * @param file - file object to create sysobject by
	 * @return IDfOperationNode
	 * @throws DfException
	 */
	public IDfOperationNode newNode(IDfFile file) throws DfException;

	/**
	 * Creates a new IDfOperationNode from an IDfInputStreamContent object.
	 *
	 * @param content - content to create sysobject by
	 * @return IDfOperationNode
	 * @throws DfException
	 */
	public IDfOperationNode newNode(IDfInputStreamContent content) throws DfException;

	/**
	 *
	 * @param sourceId - source item id
	 * @param targetId - target item id
	 * @param relationshipName - relationship name to apply
	 * @return new IDfNodeRelationship instance
	 * @throws DfException
	 */
	public IDfNodeRelationship newNodeRelationship(IDfId sourceId, IDfId targetId, String relationshipName)
			throws DfException;
}
