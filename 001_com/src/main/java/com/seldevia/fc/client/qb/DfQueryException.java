/*
 * Exception for query-building errors, carrying one of the numeric codes below up to DfException.
 * Every constructor funnels into a parent constructor.
 */
package com.seldevia.fc.client.qb;

import com.seldevia.fc.common.DfException;

public class DfQueryException extends DfException
{
  /**
   * Error codes run one after another from 2048 to 2052, and each is meant to be passed as
   * errorCode to a constructor.
   */
  public static final int MISSING_DISPLAY_ATTR = 2048;
  public static final int MISSING_TYPE_ATTR = 2049;
  public static final int FILE_ERROR = 2050;
  public static final int SMARTLIST_FORMAT_ERROR = 2051;
  public static final int NOT_INITIALIZED = 2052;

  public DfQueryException(int errorCode, int severity, String message, String componentName, String methodName, DfException cause)
  {
    super(errorCode, message, null, null);
  }

  public DfQueryException(int errorCode)
  {
    super(errorCode);
  }

  public DfQueryException(int errorCode, String arg1, String arg2, String arg3)
  {
    super(errorCode, arg1, arg2, arg3);
  }

  /**
   * Builds a label from the fixed class name and this instance's hashCode, so a hashCode of 12345
   * gives DfQueryException@12345.
   */
  protected String getClassName()
  {
    return "DfQueryException@" + hashCode();
  }
}
