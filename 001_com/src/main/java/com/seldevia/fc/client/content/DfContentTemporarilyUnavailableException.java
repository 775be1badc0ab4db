/*
 * Maps a content parked state code to an exception, or to null when the content is available.
 * getInstance returns the exception and does not throw it, so callers must check for null and
 * throw the result themselves.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfRuntimeException;

public class DfContentTemporarilyUnavailableException extends DfException
{
   /**
    * States 1 and 2 share one message id and differ only in the text argument. State 3 uses a
    * second message id with no arguments. Any other value, such as 4 or -1, throws an unchecked
    * DfRuntimeException instead of returning.
    */
   public static DfContentTemporarilyUnavailableException getInstance(int contentParkedState)
   {
      switch(contentParkedState)
      {
         // not parked: content is available
         case 0:
            return null;
         case 1:
            return new DfContentTemporarilyUnavailableException(
                    "DM_SYSOBJECT_E_CONTENT_UNAVAILABLE_PARKED",
                    new Object[]{"a BOCS"});
         case 2:
            return new DfContentTemporarilyUnavailableException(
                    "DM_SYSOBJECT_E_CONTENT_UNAVAILABLE_PARKED",
                    new Object[]{"an ACS"});
         case 3:
            return new DfContentTemporarilyUnavailableException(
                    "DM_SYSOBJECT_E_CONTENT_UNAVAILABLE_NOT_REPLICATED",
                    new Object[]{});
       default:
          throw new DfRuntimeException("Unknown value of isParked=" + contentParkedState);
      }

   }

   /**
    * Private, so getInstance is the only way to build one, and no cause is ever attached.
    */
   private DfContentTemporarilyUnavailableException(String messageId, Object[] messageBundleData)
   {
      super(messageId, messageBundleData);
   }
}
