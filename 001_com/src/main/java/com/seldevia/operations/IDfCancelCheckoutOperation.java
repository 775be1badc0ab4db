/*
 * Public contract for a cancel-checkout job. It exposes one keep-local-file flag for the job and
 * the list of objects the job covers.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCancelCheckoutOperation extends IDfOperation
{
  public boolean getKeepLocalFile() throws DfException;
  public void setKeepLocalFile(boolean p_keepFile) throws DfException;
  /**
   * Returns the objects as an IDfList, and like every member here it may throw DfException.
   */
  public IDfList getObjects() throws DfException;
}
