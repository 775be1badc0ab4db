package com.seldevia.fc.common;

/**
 * Extends RuntimeException directly, not DfRuntimeException, so the string is a plain message and
 * not a message id.
 */
public class DfUnsupportedOperationException extends RuntimeException
{
  public DfUnsupportedOperationException()
  {
  }

  public DfUnsupportedOperationException(String s)
  {
    super(s);
  }
}
