/*
 * Signals that the server has no session left, using a fixed message with no arguments.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The repository server has no free session left.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfOutOfServerSessionsException extends DfException
{
  public DfOutOfServerSessionsException()
  {
    // Neither an argument nor an error code is set; the message id alone identifies the condition.
    super("DM_SESSION_E_MAX_SESSIONS_EXCEEDED");
  }
}
