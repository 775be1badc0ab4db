/*
 * Describes one object inside a cancel-checkout job. The object can be fetched whole or by its id
 * alone, and the job has a keep-local-file flag with a getter and a setter.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCancelCheckoutNode extends IDfOperationNode
{
  public IDfSysObject getObject() throws DfException;
  public IDfId getObjectId() throws DfException;
  /**
   * The node has its own keep-local-file flag, and the operation interface declares a pair with
   * the same name.
   */
  public boolean getKeepLocalFile() throws DfException;
  public void setKeepLocalFile(boolean p_keepFile) throws DfException;
}
