/*
 * Accessors for a file store: its root, the public and extension flags, full-text index settings,
 * and read-only counts of active and orphaned files and bytes. All of these extend IDfStore.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfFileStore is the interface of a file store object.
 *
 * @see IDfStore
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfFileStore extends IDfStore
{

   // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
   public String getRoot()  throws DfException;

   public void setRoot(String root)  throws DfException;

   public boolean isPublic() throws DfException;

   public void setPublic(boolean isPublic) throws DfException;

   public boolean getUseExtensions() throws DfException;

   public void setUseExtensions(boolean useExtensions) throws DfException;

   /**
    * Sets a new root through a setter separate from setRoot.
    */
   public void setNewRoot(String newRoot) throws DfException;

   public void setCreateFtIndex(boolean createFtIndex) throws DfException;

   public String getFTIndexName() throws DfException;

   /**
    * The four usage counters are longs with no setters, so they can only be read.
    */
   public long getActiveFileCount() throws DfException;

   public long getActiveBytes() throws DfException;

   public long getOrphanedFileCount() throws DfException;

   public long getOrphanedBytes() throws DfException;
// </editor-fold>
}
