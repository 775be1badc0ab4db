package com.seldevia.operations;

/**
 * IDfNodePopulatorContext describes an operation context for node populators.
 *
 * @see IDfOperation
 * @see IDfNodePopulator
 */
public abstract interface IDfNodePopulatorContext
{
	/**
	 * Factory for new nodes and node relationships.
	 */
	public abstract IDfOperationNodeFactory getNodeFactory();

	/**
	 * Builder that puts created nodes into the operation's tree.
	 */
	public abstract IDfOperationNodeTreeBuilder getNodeTreeBuilder();
}
