/*
 * Collects operation objects, added alone or under an explicit id, and supports an emptiness
 * check, raw iteration and clearing.
 */
package com.seldevia.operations.impl.copy.relation.populate.storage.operation_object;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.operations.impl.DfOperationObject;

import java.util.Iterator;

public interface IOperationObjectStorage
{
    void add(DfOperationObject addObject) throws DfException;

    /**
     * Unlike the single-argument add, this overload declares no DfException.
     */
    void add(IDfId objectId, DfOperationObject object);

    boolean isEmpty();

    Iterator iterator();

    void clear();
}
