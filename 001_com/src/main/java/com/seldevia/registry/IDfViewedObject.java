/*
 * Extends the common registry record with a list of file paths, so one viewed object can be tied
 * to several files. Paths are added and removed one at a time and listed as an IDfList, and each
 * of these calls declares DfException.
 */
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfViewedObject extends IDfClientRegistryObject
{
  public abstract IDfList getFilePaths()
    throws DfException;

  public abstract void addFilePath(String filePath)
    throws DfException;

  public abstract void removeFilePath(String filePath)
    throws DfException;
}
