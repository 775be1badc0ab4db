/*
 * Reports refused credentials as a service exception, with the error code that marks an
 * authentication failure.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.MessageHelper;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The repository refused the user's credentials.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfAuthenticationException extends DfServiceException
{
  public DfAuthenticationException(String docbaseName)
  {
    super("DM_SESSION_E_AUTH_FAIL", new Object[] { docbaseName });
    // Both constructors end by setting the same error code, so callers can test the code whichever
    // way the exception was built.
    setErrorCode(DM_VEL_CANNOT_AUTHENTICATE);
  }

  public DfAuthenticationException(MessageHelper messageHelper)
  {
    super(messageHelper);
    setErrorCode(DM_VEL_CANNOT_AUTHENTICATE);
  }
}
