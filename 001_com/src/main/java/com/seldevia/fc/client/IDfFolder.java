/*
 * Extends the sysobject contract with indexed folder paths and ancestor ids, each with its own
 * count. It also declares a contents query that returns an IDfCollection.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfFolder extends IDfSysObject
{
  public abstract String getFolderPath(int index)
    throws DfException;

  public abstract int getFolderPathCount()
    throws DfException;

  /**
   * Ancestor ids are returned as Strings, not as IDfId values.
   */
  public abstract String getAncestorId(int index)
    throws DfException;

  public abstract int getAncestorIdCount()
    throws DfException;

  /**
   * The attribute names are passed as a single String rather than as a list.
   */
  public abstract IDfCollection getContents(String attributeNames)
    throws DfException;
}
