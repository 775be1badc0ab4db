/*
 * Reports that no server of the named repository answered; the repository name is the message's
 * single argument.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * No server of the repository answered.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfDocbaseUnreachableException extends DfException
{
  public DfDocbaseUnreachableException(String docbaseName)
  {
    // Uses a fixed message id and sets no error code, unlike the service exceptions that call
    // setErrorCode.
    super("DM_DOCBROKER_E_NO_SERVERS_FOR_DOCBASE", new Object[] { docbaseName });
  }
}
