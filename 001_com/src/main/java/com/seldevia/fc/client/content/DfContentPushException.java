/*
 * Errors raised when content cannot be pushed to an external store or a content addressable store.
 * Each factory fixes a message id and passes no cause, so these exceptions never wrap a
 * lower-level failure.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;

public class DfContentPushException extends DfException
{
   private DfContentPushException(String errorId, Object[] args, Throwable nestedException)
   {
     super(errorId, args, nestedException);
   }

   /**
    * There are no message arguments, so the bundle data is an empty array.
    */
   public static DfContentPushException newExternalStoreCantPushOtherFile()
   {
      return new DfContentPushException(
          "DFC_CONT_EXTERNAL_STORE_CANT_PUSH_OTHER_FILE",
          new Object[]{},
          null
      );
   }

   /**
    * Same shape as the external store case, but with the content addressable store message id.
    */
   public static DfContentPushException newCAStoreCantPushOtherFile()
   {
      return new DfContentPushException(
          "DFC_CONT_CA_STORE_CANT_PUSH_OTHER_FILE",
          new Object[]{},
          null
      );
   }

   /**
    * The attempt limit is the only message argument and is autoboxed to an Integer, so a limit of
    * 3 gives bundle data {3}.
    */
   public static DfContentPushException newMaximumCAStoreWritesFailed(int maximumWriteAttempts)
   {
      return new DfContentPushException(
          "DFC_CONT_CA_STORE_MAX_WRITES_FAILED",
          new Object[]{maximumWriteAttempts},
          null
      );
   }

   /**
    * Takes no arguments and carries no cause.
    */
   public static DfContentPushException newMaximumCAStoreFullBlobNamePushFailed()
   {
      return new DfContentPushException(
          "DFC_CONT_CA_STORE_FULL_BLOB_NAME_PUSH_FAILED",
          new Object[]{},
          null
      );
   }



}
