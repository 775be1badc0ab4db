/*
 * Storage policy exception with a single factory that supplies a fixed not-saved message id and an
 * empty argument array, so callers can catch this case on its own.
 */
package com.seldevia.fc.client;

public class DfStoragePolicyNotSavedException extends DfStoragePolicyException
{
  protected DfStoragePolicyNotSavedException(String message, Object[] additionalArguments)
  {
    super(message, additionalArguments);
  }

  public static DfStoragePolicyNotSavedException newPolicyNotSavedException()
  {
    return new DfStoragePolicyNotSavedException("DM_DFCSP_STORAGE_POLICY_NOT_SAVED_ERROR", new Object[0]);
  }
}
