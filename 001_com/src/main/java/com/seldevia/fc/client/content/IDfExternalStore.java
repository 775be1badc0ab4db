/*
 * Accessors for an external store: indexed platform and plugin entries, execution mode,
 * writability, storage class, indexed storage parameter names and values, and a static content
 * flag. All of these extend the common settings in IDfStore.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfExternalStore is the interface of an external store object.
 *
 * @see IDfStore
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfExternalStore extends IDfStore
{

   // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
   public int getPlatform(int i) throws DfException;

   /**
    * Platform and plugin id are repeating values, each addressed by an index i.
    */
   public void setPlatform(int i, int platform) throws DfException;

   public IDfId getPluginId(int i)  throws DfException;

   public void setPluginId(int i, IDfId pluginId)  throws DfException;

   /**
    * These boolean getters use the get prefix, unlike isContentStatic below, so a search for
    * accessors should cover both forms.
    */
   public boolean getExecMode()  throws DfException;

   public void setExecMode(boolean execMode)  throws DfException;

   public boolean getIsWritable()  throws DfException;

   public void setIsWritable(boolean isWritable)   throws DfException;

   public String getStorageClass()  throws DfException;

   public void setStorageClass(String storageClass)  throws DfException;

   /**
    * Storage parameter names and values have separate indexed accessors, each taking a position i.
    */
   public String getStorageParamName(int i)  throws DfException;

   public void setStorageParamName(int i, String storageParamName)  throws DfException;

   public String getStorageParamValue(int i)  throws DfException;

   public void setStorageParamValue(int i, String storageParamValue)  throws DfException;

   public boolean isContentStatic()  throws DfException;

   public void setContentStatic(boolean isStatic)  throws DfException;

   // </editor-fold>

}
