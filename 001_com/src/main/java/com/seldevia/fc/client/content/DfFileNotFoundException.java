/*
 * Reports a file that could not be accessed and keeps both the file name and the underlying cause.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;

public class DfFileNotFoundException extends DfException
{
   /**
    * Set once in the constructor; the same name is also the only message argument.
    */
   final private String m_fileName;

   private DfFileNotFoundException(String messageId, String fileName, Object messageBundleData[],
       Throwable cause)
   {
      super(messageId, messageBundleData, cause);
      m_fileName = fileName;
   }

   public static DfFileNotFoundException newCantAccessException(String fileName, Throwable cause)
   {
      return new DfFileNotFoundException("DFC_CONT_CANT_ACCESS_FILE", fileName,
          new Object[]
          {
              fileName
          }, cause);
   }

}
