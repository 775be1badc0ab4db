/*
 * Lets the operation framework plug a tree builder and a node factory into a populator context,
 * and reach the owning operation.
 */
package com.seldevia.operations.impl;

import com.seldevia.operations.IDfNodePopulatorContext;
import com.seldevia.operations.internal.IOperationNodeFactory;
import com.seldevia.operations.internal.IOperationNodeTreeBuilder;

public abstract interface INodePopulatorContext
  extends IDfNodePopulatorContext
{
  /**
   * Both setters are part of the contract; the shown code does not fix the order of calls.
   */
  public abstract void setNodeTreeBuilder(IOperationNodeTreeBuilder treeBuilder);
  
  public abstract void setNodeFactory(IOperationNodeFactory nodeFactory);
  
  public abstract IOperation getOperation();
}
