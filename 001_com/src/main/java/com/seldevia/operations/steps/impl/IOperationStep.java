/*
 * Extends the public operation-step contract with one boolean completion query, isStepDone.
 */
package com.seldevia.operations.steps.impl;

import com.seldevia.operations.IDfOperationStep;

public interface IOperationStep extends IDfOperationStep
{
  public abstract boolean isStepDone();
}
