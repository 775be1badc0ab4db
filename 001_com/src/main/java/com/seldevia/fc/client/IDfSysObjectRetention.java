/*
 * Declares retention operations on an object in terms of retainer ids: applying, removing and
 * swapping retainers, plus queries on whether the object is under retention or a retention hold.
 * canSwapRetainer takes the same two ids as swapRetainer and answers with a boolean.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfSysObjectRetention
{
  public abstract void applyRetention(IDfId retainerId)
    throws DfException;

  public abstract void removeRetention(IDfId retainerId)
    throws DfException;

  public abstract void swapRetainer(IDfId oldRetainerId, IDfId newRetainerId)
    throws DfException;

  public abstract boolean canSwapRetainer(IDfId oldRetainerId, IDfId newRetainerId)
    throws DfException;

  /**
   * Matches the IDfSysObject signatures exactly, so one implementation method serves both
   * interfaces.
   */
  public abstract int getRetainerCount()
    throws DfException;

  public abstract IDfId getRetainerId(int index)
    throws DfException;

  @Visibility(visibility=VisibilityType.PUBLIC)
  public abstract void onObjectRetained()
    throws DfException;

  public abstract boolean isObjectUnderRetention()
    throws DfException;

  public abstract void triggerConditionalRetention()
    throws DfException;

  public abstract boolean isObjectUnderRetentionHold()
    throws DfException;
}
