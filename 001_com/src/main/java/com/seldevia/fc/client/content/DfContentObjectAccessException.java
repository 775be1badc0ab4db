/*
 * Reports that the content of a sysobject could not be fetched for a given format and page, and
 * ties the error to that object through DfSysObjectException.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.client.DfSysObjectException;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public class DfContentObjectAccessException extends DfSysObjectException
{
   private DfContentObjectAccessException(String errorId, IDfSysObject obj, Object args[], Throwable nestedException)
   {
      super(errorId, obj, args, nestedException);
   }

   /**
    * Declares DfException because reading the object's id can fail before the exception exists.
    * The bundle data is the id, the format, the page boxed as an Integer, and the page modifier
    * with null turned into "". For example, page 0 with a null modifier gives {id, format, 0, ""}.
    */
   public static DfContentObjectAccessException newCantAccessContentObjectException(IDfSysObject obj, String format,
                                                                                    int page, String pageModifier,
                                                                                    Throwable nestedException)
       throws DfException
   {
      return new DfContentObjectAccessException(
          "DM_SYSOBJECT_E_CANT_GET_CONTENT",
          obj,
          new Object[]{
             obj.getObjectId().getId(),
             format,
             new Integer(page),
             (pageModifier == null ? "" : pageModifier)
          },
          nestedException);
   }
}
