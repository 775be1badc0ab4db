/*
 * Declares a traverser that is handed a TraverserManager and yields IOperationNode items through
 * getNextNode. shouldPop and getNextNode may throw DfException; incrementChildCount and the setter
 * declare none.
 */
package com.seldevia.operations.steps.impl.traverse;

import com.seldevia.fc.common.DfException;
import com.seldevia.operations.nodes.impl.IOperationNode;

public interface INodeTraverser
{
  public abstract boolean shouldPop() throws DfException;

  public abstract IOperationNode getNextNode() throws DfException;

  public abstract void setTraverserManager(TraverserManager traverserManager);

  public abstract void incrementChildCount();
}
