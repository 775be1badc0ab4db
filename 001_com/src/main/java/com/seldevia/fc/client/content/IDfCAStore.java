/*
 * Accessors for a content addressable store: its plugin, storage parameters, content attribute
 * definitions, retention settings and the full blob name retry flag. These sit on top of the
 * common store accessors inherited from IDfStore. Every method declares DfException.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfCAStore is the interface of a content addressable store object.
 *
 * @see IDfStore
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCAStore extends IDfStore
{

   // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
   public IDfId getPluginId() throws DfException;

   public void setPluginId(IDfId pluginId) throws DfException;

   /**
    * Number of storage parameter values, which bounds the index i passed to getStorageParams and
    * setStorageParams.
    */
   public int getStorageParamsCount()  throws DfException;

   public String getStorageParams(int i) throws DfException;

   public void setStorageParams(int i, String storageParams)  throws DfException;

   /**
    * Number of content attribute definitions, which bounds i for the name, description, set and
    * remove methods below.
    */
   public int getContentAttrCount()  throws DfException;

   public String getContentAttrName(int i) throws DfException;

   /**
    * Writes a name and a description at one index i; getContentAttrName and getContentAttrDesc
    * read them back with the same i.
    */
   public void setContentAttr(int i, String contentAttrName, String contentAttrDesc)  throws DfException;

   public void removeContentAttr(int i)  throws DfException;

   public String getContentAttrDesc(int i)  throws DfException;

   /**
    * Name of the attribute that holds retention; isRetentionAttrRequired says whether a value for
    * it must be given.
    */
   public String getRetentionAttrName() throws DfException;

   public void setRetentionAttrName(String retentionAttrName)  throws DfException;

   public boolean isRetentionAttrRequired()  throws DfException;

   public void setRetentionAttrRequired(boolean isRequired)  throws DfException;

   /**
    * The default retention can be set as a date here, or as a number of days through the days
    * accessors below.
    */
   public IDfTime getDefaultRetentionDate()  throws DfException;

   public void  setDefaultRetentionDate(IDfTime defaultRetentionDate)  throws DfException;

   public void setPluginName(String pluginName) throws DfException;

   public String getPluginName() throws DfException;

   public int getDefaultRetentionDays() throws  DfException;
   public void setDefaultRetentionDays(int i)  throws DfException;

   /**
    * The setter and the query for this flag use different name stems, setFullBlobNameRetry and
    * isFullBlobNameRetryEnabled.
    */
   public void setFullBlobNameRetry(boolean isFullBlobNameRetry) throws DfException;
   public boolean isFullBlobNameRetryEnabled() throws DfException;

   // </editor-fold>

}
