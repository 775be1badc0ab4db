/*
 * A DfRuntimeException subtype with six constructor forms, each handing its message id, arguments
 * and cause to the matching parent constructor.
 */
package com.seldevia.fc.common;

public class DfCriticalException extends DfRuntimeException
{
  /**
   * Implicitly calls the parent no-arg constructor, which leaves the message id null.
   */
  public DfCriticalException()
  {
  }

  public DfCriticalException(Throwable cause)
  {
    super(cause);
  }

  public DfCriticalException(String messageId)
  {
    super(messageId);
  }

  public DfCriticalException(String messageId, Throwable cause)
  {
    super(messageId, cause);
  }

  public DfCriticalException(String messageId, Object[] arguments)
  {
    super(messageId, arguments);
  }

  public DfCriticalException(String messageId, Object[] arguments, Throwable cause)
  {
    super(messageId, arguments, cause);
  }
}
