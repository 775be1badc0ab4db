package com.seldevia.operations.impl;

import com.seldevia.operations.IDfOperationInternal;

/**
 * The operation as the operation machinery (steps, populators, node factories) sees it.
 */
public interface IOperation extends IDfOperationInternal
{
}
