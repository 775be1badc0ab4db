package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfNodePopulator is an interface that is implemented for an operation and will be used to create an
 * IDfOperationNode given an object.
 *
 * @see IDfOperation
 */

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfNodePopulator
{

	/**
	 * Creates an IDfOperationNode for the given object.
	 *
	 * @param object - This can be IDfId, IDfSysObject, IDfFile or IDfInputStreamContent, or a string that represents
	 *               any of these.
	 * @return IDfOperationNode
	 * @throws DfException
	 */
	public abstract IDfOperationNode process(Object object) throws DfException;

	/**
	 * Sets context. The context provides access to a node factory and a node tree builder that is used to build
	 * the node tree for the operation.
	 *
	 * @param ctx - context to set
	 *
	 * @see IDfNodePopulatorContext
	 */
	public abstract void setContext(IDfNodePopulatorContext ctx);

	/**
	 * @return existing populator context
	 */
	public abstract IDfNodePopulatorContext getContext();
}
