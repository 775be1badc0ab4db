package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfOperationNode interface represents a Documentum content object being processed by an operation.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfOperationNode
{
	/**
	 * @return ID of the corresponding Documentum object
	 * @throws DfException
	 */
	public abstract IDfId getId() throws DfException;

	/**
	 * @return parent node for this node  or NULL if this is a root node
	 * @throws DfException
	 */
	public abstract IDfOperationNode getParent() throws DfException;

	/**
	 * @return IDfList of child nodes if this node can have children or NULL if it cannot
	 * @throws DfException
	 */
	public abstract IDfList getChildren() throws DfException;

	/**
	 * @return true if this node is a root node, false otherwise
	 * @throws DfException
	 */
	public abstract boolean isRoot() throws DfException;

	/**
	 * @return operation associated with this node
	 *
	 * @see IDfOperation
	 */
	public abstract IDfOperation getOperation();

	/**
	 * @return properties set of the node. The properties will <strong>not</strong> be persisted in operation
	 * registry.
	 */
	public abstract IDfProperties getProperties() throws DfException;

	/**
	 * @return edge properties set of the node. Edge properties describe the parent-child relationship the node.
	 * The properties will <strong>not</strong> be persisted in operation registry.
	 */
	public abstract IDfProperties getEdgeProperties() throws DfException;

	/**
	 * @return persistent properties set of the node.
	 */
	public abstract IDfProperties getPersistentProperties();
}
