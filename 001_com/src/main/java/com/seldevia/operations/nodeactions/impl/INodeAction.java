/*
 * Extends the public node action with a setter for the node it acts on.
 */
package com.seldevia.operations.nodeactions.impl;

import com.seldevia.operations.IDfNodeAction;
import com.seldevia.operations.IDfOperationNode;

public interface INodeAction extends IDfNodeAction
{
    void setNode(IDfOperationNode node);
}
