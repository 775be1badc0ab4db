/*
 * Declares a persistent record that configures a dump. The settable values are a file name, a
 * content flag, an operation string, and indexed predicate, predicate2, dump type and parameter
 * values. The record also offers read-only values: start and end times, root and object counts, a
 * position, an offset and the isComplete and isMore flags. None of the times, counts, position,
 * offset or completion flags has a setter.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfDumpRecord extends IDfPersistentObject
{
  public abstract String getFileName()
    throws DfException;

  public abstract void setFileName(String fileName)
    throws DfException;

  /**
   * Predicate, predicate2, dump type and dump parameter are each read by index. Each has a
   * matching setter that writes the value at the index it is given.
   */
  public abstract String getPredicate(int index)
    throws DfException;

  public abstract void setPredicate(int index, String predicate)
    throws DfException;

  public abstract String getPredicate2(int index)
    throws DfException;

  public abstract void setPredicate2(int index, String predicate)
    throws DfException;

  public abstract String getDumpType(int index)
    throws DfException;

  public abstract void setDumpType(int index, String dumpType)
    throws DfException;

  public abstract IDfTime getStartTime()
    throws DfException;

  public abstract IDfTime getEndTime()
    throws DfException;

  /**
   * The root count has a separate getCurrentRootCount counterpart, and both return plain ints.
   */
  public abstract int getRootCount()
    throws DfException;

  public abstract int getCurrentRootCount()
    throws DfException;

  public abstract int getCurrentObjectCount()
    throws DfException;

  public abstract int getCurrentPos()
    throws DfException;

  public abstract boolean isIncludeContent()
    throws DfException;

  public abstract void setIncludeContent(boolean includeContent)
    throws DfException;

  public abstract String getDumpOperation()
    throws DfException;

  public abstract void setDumpOperation(String dumpOperation)
    throws DfException;

  public abstract String getDumpParameter(int index)
    throws DfException;

  public abstract void setDumpParameter(int index, String dumpParameter)
    throws DfException;

  /**
   * The offset comes back as a String, while getCurrentPos returns an int.
   */
  public abstract String getCurrentOffset()
    throws DfException;

  public abstract boolean isComplete()
    throws DfException;

  public abstract boolean isMore()
    throws DfException;
}
