/*
 * Unchecked exception with one fixed message id and no arguments or cause.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfRuntimeException;

public class DfStaleSessionHandleException extends DfRuntimeException
{
  public DfStaleSessionHandleException()
  {
    super("DFC_SESSION_HANDLE_STALE");
  }
}
