/*
 * Reports a service that was not found, passing its name as the only message argument.
 */
package com.seldevia.fc.client;

public class DfServiceNotFoundException extends DfServiceException
{
  public DfServiceNotFoundException(String service)
  {
    super("DFC_BOF_SERVICE_NOT_FOUND", new Object[] { service });
  }
}
