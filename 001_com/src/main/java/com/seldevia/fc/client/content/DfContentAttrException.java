/*
 * Builds DfExceptions for content attribute and retention errors. Each static factory fixes a
 * message id and packs its arguments, in order, as the message bundle data. The factories are the
 * only way to create an instance, since the constructor is private.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;

public class DfContentAttrException extends DfException
{

   private DfContentAttrException(String messageId, Object messageBundleData[],
       Throwable cause)
   {
      super(messageId, messageBundleData);
   }


   /**
    * The bundle data holds the attribute name, then the rejected retention string.
    */
   public static DfContentAttrException newBadStringRetentionException(String attrName,
       String retention)
   {
      return new DfContentAttrException("DFC_CONT_BAD_STRING_RETENTION", new Object[]{attrName, retention},
          null);
   }

   /**
    * The int type code is autoboxed to an Integer, so a type of 5 for attribute "a" gives bundle
    * data {"a", 5}.
    */
   public static DfContentAttrException newBadContentAttrTypeException(String attrName, int contentAttrType)
   {
      return new DfContentAttrException("DFC_CONT_BAD_CONTENT_ATTR_TYPE", new Object[]{attrName, contentAttrType},
          null);
   }

   /**
    * Only the retention attribute name is passed as a message argument.
    */
   public static DfContentAttrException newSetContentAttrsNotCalledException(String retentionAttrName)
   {
      return new DfContentAttrException("DM_STORAGE_E_CA_STORE_SETCONTENTATTRS_NOT_CALLED", new Object[]{retentionAttrName}, null);
   }

   /**
    * The message gets both the attribute name and the whole value that was too long.
    */
   public static DfContentAttrException newContentAttrTooLongException(String contentAttrName,
       String contentAttrValue)
   {
      return new DfContentAttrException("DFC_CONT_ATTR_VALUE_TOO_LONG",
          new Object[]{contentAttrName, contentAttrValue}, null);
   }

   /**
    * Forwards an error text from elsewhere as the single message argument.
    */
   public static DfContentAttrException newSetContentAttrsFailed(String errMsg)
   {
      return new DfContentAttrException("DFC_CONT_SET_CONT_ATTR_FAILED",
          new Object[]{errMsg}, null);
   }
}
