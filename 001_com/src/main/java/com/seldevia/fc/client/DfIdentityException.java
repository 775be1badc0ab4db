package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A session manager holds no identity (or a wrong one) for the repository asked for.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfIdentityException extends DfServiceException
{
  public DfIdentityException(String docbaseName)
  {
    // The repository name is the only message argument.
    super("DFC_SESSION_NO_IDENTITY", new Object[] { docbaseName });
    // Set after super, so this exception always carries DM_VEL_IDENTITY_ERROR.
    setErrorCode(DM_VEL_IDENTITY_ERROR);
  }
}
