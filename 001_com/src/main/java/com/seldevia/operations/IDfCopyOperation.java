/*
 * Public contract for a whole copy job. It holds the copy preference and an option-flags value,
 * the destination folder, a deep-folders switch and storage-area retention, and it lists the
 * source and new objects.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCopyOperation extends IDfOperation
{
  /**
   * Preference codes 0 to 2 for setCopyPreference and getCopyPreference, where 0 is the
   * unspecified value.
   */
  public static final int COPY_UNSPECIFIED = 0;
  public static final int COPY_REFERENCE = 1;
  public static final int COPY_COPY = 2;
  
  /**
   * The option flags are bit values: 1 and 2 are separate bits, and 3 is 1 | 2, both together.
   */
  public static final int COPY_OPTION_PERFORM_MOVE = 1;
  public static final int COPY_OPTION_DONT_MARK_SYMBOLIC_LABELS = 2;
  public static final int COPY_OPTIONS_PERFORM_MOVE_AND_DONT_MARK_SYMOLIC_LABELS = 3;
  
  public int getCopyPreference() throws DfException;
  /**
   * Returns the int that the option constants above describe; this interface declares no setter
   * for it.
   */
  public int getCopyOptionsFlag() throws DfException;
  public IDfId getDestinationFolderId() throws DfException;
  public void setDestinationFolderId(IDfId p_folderId) throws DfException;
  public boolean getDeepFolders() throws DfException;
  public void setDeepFolders(boolean p_deepFolders) throws DfException;
  public IDfList getObjects() throws DfException;
  public IDfList getNewObjects() throws DfException;
  /**
   * The preference setter does not declare DfException, while its getter does.
   */
  public void setCopyPreference(int p_preference);
  public void setRetainStorageAreas(boolean storageStore);
  public boolean shouldRetainStorageAreas();
}
