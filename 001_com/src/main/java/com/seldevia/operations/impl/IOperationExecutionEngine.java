/*
 * Runs an operation and reports the result as a boolean.
 */
package com.seldevia.operations.impl;

import com.seldevia.fc.common.DfException;

public abstract interface IOperationExecutionEngine
{
  public abstract boolean execute()
    throws DfException;
}
