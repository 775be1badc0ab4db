/*
 * Wraps a low-level failure in talking to a server. The cause's own message becomes the single
 * message argument, and the cause is kept for the stack trace.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A low-level input/output failure while talking to a server.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfIOException extends DfException
{
  public static DfIOException newCommunicationFailureException(Throwable cause)
  {
    // Reads cause.getMessage() before building the exception, so a null cause throws
    // NullPointerException here. A cause with no message yields a null argument.
    return new DfIOException("DFC_CORE_COMMUNICATION_FAILURE", new Object[] { cause.getMessage() }, cause);
  }

  protected DfIOException(String messageId, Object[] arguments, Throwable cause)
  {
    super(messageId, arguments, cause);
  }
}
