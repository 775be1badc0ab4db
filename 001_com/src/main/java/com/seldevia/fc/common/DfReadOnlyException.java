/*
 * Runtime exception that is always raised with the message id DFC_CORE_READ_ONLY.
 */
package com.seldevia.fc.common;

public class DfReadOnlyException extends DfRuntimeException
{
  public DfReadOnlyException()
  {
    super("DFC_CORE_READ_ONLY");
  }
}
