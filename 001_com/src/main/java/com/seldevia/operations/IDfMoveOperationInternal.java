/*
 * Joins the move operation contract with the internal operation contract, adding no members.
 */
package com.seldevia.operations;

public abstract interface IDfMoveOperationInternal extends IDfMoveOperation, IDfOperationInternal
{
}
