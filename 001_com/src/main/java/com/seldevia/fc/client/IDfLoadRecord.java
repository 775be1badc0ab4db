/*
 * Declares a persistent record that configures a load. The settable values are a load file name, a
 * relocate flag, an operation string, and indexed load types, predicates and parameters. The
 * first-phase flag, position, start and end times and offset string can only be read.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfLoadRecord extends IDfPersistentObject
{
  public abstract String getLoadFileName()
    throws DfException;

  public abstract void setLoadFileName(String loadFileName)
    throws DfException;

  public abstract boolean isRelocate()
    throws DfException;

  public abstract void setRelocate(boolean relocate)
    throws DfException;

  public abstract boolean isFirstPhase()
    throws DfException;

  /**
   * The position is an int, while getOffset returns a String.
   */
  public abstract int getPosition()
    throws DfException;

  public abstract IDfTime getStartTime()
    throws DfException;

  public abstract IDfTime getEndTime()
    throws DfException;

  /**
   * Load type, predicate and load parameter are read by index, and each setter writes at the index
   * it is given.
   */
  public abstract String getLoadType(int index)
    throws DfException;

  public abstract void setLoadType(int index, String loadType)
    throws DfException;

  public abstract String getPredicate(int index)
    throws DfException;

  public abstract void setPredicate(int index, String predicate)
    throws DfException;

  public abstract String getLoadOperation()
    throws DfException;

  public abstract void setLoadOperation(String loadOperation)
    throws DfException;

  public abstract String getLoadParameter(int index)
    throws DfException;

  public abstract void setLoadParameter(int index, String loadParameter)
    throws DfException;

  public abstract String getOffset()
    throws DfException;
}
