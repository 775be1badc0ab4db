/*
 * Extends the public node-populator contract with a property set and a getter and setter for the
 * IOperation the populator works for; only the getter declares DfException.
 */
package com.seldevia.operations.populators.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.operations.IDfNodePopulator;
import com.seldevia.operations.impl.IOperation;

public interface INodePopulator extends IDfNodePopulator
{
  public abstract IDfProperties getProperties();

  public abstract IOperation getOperation() throws DfException;

  public abstract void setOperation(IOperation operation);
}
