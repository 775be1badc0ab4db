/*
 * Adds to the public step-action contract a single setter that binds the action to an IOperation.
 */
package com.seldevia.operations.stepactions.impl;

import com.seldevia.operations.IDfStepAction;
import com.seldevia.operations.impl.IOperation;

public abstract interface IStepAction extends IDfStepAction
{
	abstract void setOperation(IOperation operation);
}
