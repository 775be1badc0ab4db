/*
 * Wraps a failed broker request and its cause. The broker's host and port become the message's two
 * arguments, with the port boxed as an Integer.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A request to a repository broker failed; host and port name the broker.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfDocbrokerException extends DfException
{
  /**
   * The factory is the public way to build one; the constructor is protected, so other code goes
   * through this method or a subclass.
   */
  public static DfDocbrokerException newRequestFailedException(String host, int port, Throwable cause)
  {
    return new DfDocbrokerException("DM_DOCBROKER_E_REQUEST_FAILED", new Object[] { host, Integer.valueOf(port) }, cause);
  }

  protected DfDocbrokerException(String messageId, Object[] arguments, Throwable cause)
  {
    super(messageId, arguments, cause);
  }
}
