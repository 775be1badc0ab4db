package com.seldevia.operations;

/**
 * The internal view shared by every operation.
 */
public interface IDfOperationInternal extends IDfOperation
{
}
