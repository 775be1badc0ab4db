/*
 * Public contract for a delete job. It gives the version deletion policy, the objects, a
 * deep-folders switch, and two more switches for deep deletion inside folders.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfDeleteOperation extends IDfOperation
{
  /**
   * Policy codes 0 to 2 for getVersionDeletionPolicy and setVersionDeletionPolicy.
   */
  public static final int SELECTED_VERSIONS = 0;
  public static final int UNUSED_VERSIONS = 1;
  public static final int ALL_VERSIONS = 2;

  public int getVersionDeletionPolicy() throws DfException;
  public void setVersionDeletionPolicy(int p_policy) throws DfException;
  public IDfList getObjects() throws DfException;
  /**
   * The deep-folders pair does not declare DfException, unlike the policy pair above.
   */
  public boolean getDeepFolders();
  public void setDeepFolders(boolean p_deep);
  /**
   * These two enable switches have no getters in this interface.
   */
  public void enableDeepDeleteVirtualDocumentsInFolders(
      boolean p_deleteVirDocsInFolders);

  public void enableDeepDeleteFolderChildren(boolean p_deleteFolderChildren);
}
