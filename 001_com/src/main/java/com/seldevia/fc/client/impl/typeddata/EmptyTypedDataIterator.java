/*
 * Iterator that is always empty: hasNext is always false, next always throws, and close does
 * nothing.
 */
package com.seldevia.fc.client.impl.typeddata;

import com.seldevia.fc.common.DfException;

import java.util.NoSuchElementException;

public class EmptyTypedDataIterator implements ITypedDataIterator{

    @Override
    public boolean hasNext() throws DfException {
        return false;
    }

    @Override
    public ITypedData next() throws DfException, NoSuchElementException {
        throw new NoSuchElementException();
    }

    @Override
    public void close() {
    }

    @Override
    public ILiteType getType() {
        // Returns a new empty LiteType on each call, not a shared instance.
        return new LiteType();
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
