/*
 * Narrows the base storage contract to hold copy nodes, with an add method that may throw
 * DfException.
 */
package com.seldevia.operations.impl.copy.relation.populate.storage;

import com.seldevia.fc.common.DfException;
import com.seldevia.operations.impl.common.storage.IBaseStorage;
import com.seldevia.operations.nodes.impl.DfCopyNode;

public interface ICopyNodeBaseStorage extends IBaseStorage
{
    public void add(DfCopyNode copyNode) throws DfException;
}
