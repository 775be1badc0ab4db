/*
 * A sysobject that is added to or removed from a target object by id.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfNote extends IDfSysObject
{
  /**
   * The keepPermanent flag is passed only when adding.
   */
  public abstract void addNote(IDfId targetId, boolean keepPermanent)
    throws DfException;

  /**
   * Removal is named removeNoteEx, and no plain removeNote is declared.
   */
  public abstract void removeNoteEx(IDfId targetId)
    throws DfException;
}
