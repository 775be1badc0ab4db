package com.seldevia.fc.client.impl.typeddata;

import com.seldevia.fc.common.DfException;

/**
 * Typed data iterator that can also return its rows as an array batch.
 */
public interface IBatchedTypedDataIterator extends ITypedDataIterator
{
    ITypedData[] getBatch() throws DfException;
}
