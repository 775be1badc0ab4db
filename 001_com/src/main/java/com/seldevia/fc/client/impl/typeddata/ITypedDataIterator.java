/*
 * Declares iteration over typed data rows that can throw checked DfException, report the rows'
 * shared type, say whether it is valid, and be closed.
 */
package com.seldevia.fc.client.impl.typeddata;

import com.seldevia.fc.common.DfException;

import java.util.NoSuchElementException;

/** General purpose interface for iterating over typed data.
*/
public interface ITypedDataIterator
{
   public boolean hasNext() throws DfException;
   public ITypedData next() throws DfException, NoSuchElementException;
   public void close() throws DfException;

   public ILiteType getType();
   public boolean isValid();
}
