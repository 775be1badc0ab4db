package com.seldevia.operations.nodes.impl;

import com.seldevia.operations.IDfOperationNode;

/**
 * The operation node as the operation machinery sees it.
 */
public interface IOperationNode extends IDfOperationNode
{
}
