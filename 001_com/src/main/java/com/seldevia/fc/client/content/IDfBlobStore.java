package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * <b>IDfBlobStore</b> is the interface of a blob store object.
 *
 * @see IDfStore
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfBlobStore  extends IDfStore
{

   // <editor-fold defaultstate="collapsed" desc="Getters/Setters">

   /**
    *
    * @return True if blob is Ascii, False if in binary.
    */
   public boolean isAscii() throws DfException;

   /**
    *
    * @param isAscii True if blob is Ascii, False if in Binary.
    */
   public void setAscii(boolean isAscii) throws DfException;

   /**
    * Flag indicating whether this store is selectable.
    *
    * @return selectable
    */
   public boolean isSelectable() throws DfException;

   /**
    * Flag indicating whether this store is selectable.
    *
    * @param selectable
    */
   public void setSelectable(boolean selectable) throws DfException;
   // </editor-fold>

}
