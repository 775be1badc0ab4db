package com.seldevia.fc.client.impl.typeddata;

import com.seldevia.fc.common.DfException;

import java.util.NoSuchElementException;

/** Null typed data iterator, ie, an iterator that is empty.
*/
public class NullTypedDataIterator implements ITypedDataIterator
{
   private ILiteType m_type;

   public NullTypedDataIterator()
   {
      // Without a given type, a LiteType named "QR" is used.
      this(new LiteType("QR"));
   }

   public NullTypedDataIterator(ILiteType type)
   {
      this.m_type = type;
   }

   public boolean hasNext() throws DfException
   {
      return false;
   }

   /**
    * Returns null rather than throwing NoSuchElementException, so callers must call hasNext first
    * or check for null.
    */
   public ITypedData next() throws DfException, NoSuchElementException
   {
      return null;
   }

   /**
    * There is nothing to release here.
    */
   public void close() throws DfException
   {
   }

   public ILiteType getType()
   {
      return m_type;
   }

   // An empty iterator is always valid
   public boolean isValid()
   {
      return true;
   }
}
