/*
 * Package-private supplier of an operation object storage instance.
 */
package com.seldevia.operations.impl.copy.relation.populate.storage.operation_object;

interface IOperationObjectStorageInstanceSource
{
    IOperationObjectStorage getOperationObjectStorageInstance();
}
