/*
 * A sysobject describing a method. It holds a verb with indexed arguments, minimum, maximum and
 * default timeouts, and flags for direct, asynchronous and traced launches. It also holds
 * run-as-server and method-server flags, a method type, indexed success return codes, a success
 * status, and String content that can be set, removed, tested and read. Every member declares
 * DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfMethodObject extends IDfSysObject
{
  public abstract String getMethodVerb()
    throws DfException;

  public abstract void setMethodVerb(String methodVerb)
    throws DfException;

  /**
   * Arguments are indexed Strings, and setMethodArgs writes one at the given index.
   */
  public abstract String getMethodArgs(int index)
    throws DfException;

  public abstract void setMethodArgs(int index, String methodArg)
    throws DfException;

  /**
   * The three timeouts are separate int properties, each set by its own method.
   */
  public abstract int getTimeoutMin()
    throws DfException;

  public abstract void setTimeoutMin(int timeout)
    throws DfException;

  public abstract int getTimeoutMax()
    throws DfException;

  public abstract void setTimeoutMax(int timeout)
    throws DfException;

  public abstract int getTimeoutDefault()
    throws DfException;

  public abstract void setTimeoutDefault(int timeout)
    throws DfException;

  public abstract boolean isLaunchDirect()
    throws DfException;

  public abstract void setLaunchDirect(boolean launchDirect)
    throws DfException;

  public abstract boolean isLaunchAsync()
    throws DfException;

  public abstract void setLaunchAsync(boolean launchAsync)
    throws DfException;

  public abstract boolean isTraceLaunch()
    throws DfException;

  public abstract void setTraceLaunch(boolean traceLaunch)
    throws DfException;

  /**
   * Run-as-server and use-method-server are independent boolean properties, each with its own
   * getter and setter.
   */
  public abstract boolean isRunAsServer()
    throws DfException;

  public abstract void setRunAsServer(boolean runAsServer)
    throws DfException;

  public abstract boolean isUseMethodContent()
    throws DfException;

  public abstract void setUseMethodContent(boolean useMethodContent)
    throws DfException;

  public abstract String getMethodType()
    throws DfException;

  public abstract void setMethodType(String methodType)
    throws DfException;

  public abstract boolean isUseMethodServer()
    throws DfException;

  public abstract void setUseMethodServer(boolean useMethodServer)
    throws DfException;

  /**
   * Success return codes are indexed ints, unlike the String-valued method arguments.
   */
  public abstract int getSuccessReturnCodes(int index)
    throws DfException;

  public abstract void setSuccessReturnCodes(int index, int returnCode)
    throws DfException;

  public abstract String getSuccessStatus()
    throws DfException;

  public abstract void setSuccessStatus(String successStatus)
    throws DfException;

  /**
   * The content is handled as a String, and hasMethodContent and removeMethodContent act on the
   * same content.
   */
  public abstract void setMethodContent(String methodContent)
    throws DfException;

  public abstract void removeMethodContent()
    throws DfException;

  public abstract boolean hasMethodContent()
    throws DfException;

  public abstract String getMethodContent()
    throws DfException;
}
