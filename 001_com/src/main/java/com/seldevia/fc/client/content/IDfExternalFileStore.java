/*
 * Adds client root and server root settings to the external store accessors inherited from
 * IDfExternalStore.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfExternalFileStore is the interface of an external file store object.
 *
 * @see IDfExternalStore
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfExternalFileStore  extends IDfExternalStore
{

   // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
   public void setClientRoot(String clientRoot) throws DfException;

   public String getClientRoot() throws DfException;

   /**
    * Default client and server roots are kept apart from the client root set through
    * setClientRoot.
    */
   public void setDefClientRoot(String defClientRoot)  throws DfException;

   public String getDefClientRoot() throws DfException;

   public void setDefServerRoot(String defServerRoot) throws DfException;

   public String getDefServerRoot()throws DfException;

   /**
    * Server roots are passed as a whole IDfProperties object, replaced in one call rather than by
    * index.
    */
   public void setServerRoots(IDfProperties serverRoots)throws DfException;

   public IDfProperties getServerRoots()throws DfException;

   // </editor-fold>

}
