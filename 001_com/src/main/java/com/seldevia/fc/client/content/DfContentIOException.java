/*
 * Reports that a content stream could not be read a second time, and keeps the underlying failure
 * as the cause.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;

public class DfContentIOException extends DfException
{
   private DfContentIOException(String errorId, Object[] args, Throwable nestedException)
   {
      super(errorId, args, nestedException);
   }

   /**
    * The message takes no arguments, so the bundle data is an empty array.
    */
   public static DfContentIOException cantRereadStream(Throwable nestedException)
   {
      return new DfContentIOException("DFC_CONT_CANT_REREAD_STREAM", new Object[]
      {},
          nestedException);
   }
}
