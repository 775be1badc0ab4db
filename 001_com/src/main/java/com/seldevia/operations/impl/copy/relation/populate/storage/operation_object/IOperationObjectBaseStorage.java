/*
 * Narrows the base storage contract to hold operation objects, adding a single add method that may
 * throw DfException.
 */
package com.seldevia.operations.impl.copy.relation.populate.storage.operation_object;

import com.seldevia.fc.common.DfException;
import com.seldevia.operations.impl.DfOperationObject;
import com.seldevia.operations.impl.common.storage.IBaseStorage;

public interface IOperationObjectBaseStorage extends IBaseStorage
{
    public void add(DfOperationObject operationObject) throws DfException;
}
