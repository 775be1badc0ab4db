package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A session could not be had on behalf of a principal.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfPrincipalException extends DfServiceException
{
  public DfPrincipalException(String message)
  {
    super(message);
    // Set after super, so the code is DM_VEL_PRINCIPAL_ERROR whichever constructor is used.
    setErrorCode(DM_VEL_PRINCIPAL_ERROR);
  }

  public DfPrincipalException(String message, Throwable cause)
  {
    super(message, cause);
    // The same code as the one-argument constructor, so callers can test the code without checking
    // for a cause.
    setErrorCode(DM_VEL_PRINCIPAL_ERROR);
  }
}
