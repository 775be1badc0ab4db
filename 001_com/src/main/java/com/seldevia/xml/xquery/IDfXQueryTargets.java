/*
 * Describes query targets as a list of docbase names plus an integer target type.
 */
package com.seldevia.xml.xquery;

import com.seldevia.fc.common.DfException;

import java.util.List;

public interface IDfXQueryTargets
{
  public static final int DF_XMLSTORE = 0;
  public static final int DF_FULLTEXT = 1;
  /**
   * Adding a name may fail with DfException.
   */
  public void addName(String docbaseName) throws DfException;
  public List<String> getNames();
  public int getTargetType();
}
