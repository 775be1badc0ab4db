/*
 * Reports a failed service instantiation and keeps the original exception as the cause.
 */
package com.seldevia.fc.client;

public class DfServiceInstantiationException extends DfServiceException
{
  public DfServiceInstantiationException(Exception e)
  {
    super("DM_VEL_INSTANTIATION_ERROR", e);
  }
}
