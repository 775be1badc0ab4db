/*
 * Checked exception for problems with a user's default ACL. Both factories pass a null cause,
 * while the public constructor accepts one.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfUserException extends DfException
{
  public DfUserException(String message, Object[] arguments, Throwable cause)
  {
    super(message, arguments, cause);
  }

  /**
   * The arguments are the domain name, then the ACL name.
   */
  public static DfUserException newCantAccessDefaultAcl(String domainName, String aclName) {
    return new DfUserException("DFC_USER_CANT_ACCESS_DEFAULT_ACL", new Object[] { domainName, aclName }, null);
  }

  public static DfUserException newInvalidDefaultAclDomainName(String domainName) {
    return new DfUserException("DFC_USER_INVALID_DEFAULT_ACL_DOMAIN", new Object[] { domainName }, null);
  }
}
