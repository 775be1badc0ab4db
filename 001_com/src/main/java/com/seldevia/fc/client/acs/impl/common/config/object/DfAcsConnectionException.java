/*
 * Signals a failed connection under one fixed message key.
 */
package com.seldevia.fc.client.acs.impl.common.config.object;

import com.seldevia.fc.common.DfException;

public class DfAcsConnectionException extends DfException
{
  public DfAcsConnectionException(String docbaseName, String userName)
  {
    // Arguments go in order: docbase name, then user name.
    super("DFC_COULDNT_CONNECT_TO_DOCBASE", new String[]
    {
      docbaseName, userName
    });
  }
}
