/*
 * Groups access-denied errors for sys objects. Each factory builds a plain DfSysObjectException
 * rather than this subclass. It passes a fixed message id, the object itself, and the object's
 * name from getObjectName as the only argument. The protected constructors let subclasses create
 * instances and pass an optional cause through.
 */
package com.seldevia.fc.client;

public class DfSysObjectSecurityException extends DfSysObjectException
{
  /**
   * Both constructors pass the object straight to the superclass together with the arguments and,
   * in the second form, the cause.
   */
  protected DfSysObjectSecurityException(String message, IDfSysObject object, Object[] additionalArguments)
  {
    super(message, object, additionalArguments);
  }

  protected DfSysObjectSecurityException(String message, IDfSysObject object, Object[] additionalArguments, Throwable cause)
  {
    super(message, object, additionalArguments, cause);
  }

  /**
   * The factories for delete, read, version, write, relate and browse each have their own message
   * id.
   */
  public static DfSysObjectException newNoDeleteAccessException(IDfSysObject object)
  {
    return new DfSysObjectException("DM_SYSOBJECT_E_NO_DELETE_ACCESS", object, new Object[] { getObjectName(object) });
  }

  public static DfSysObjectException newNoReadAccessException(IDfSysObject object)
  {
    return new DfSysObjectException("DM_SYSOBJECT_E_NO_READ_ACCESS", object, new Object[] { getObjectName(object) });
  }

  public static DfSysObjectException newNoVersionAccessException(IDfSysObject object)
  {
    return new DfSysObjectException("DM_SYSOBJECT_E_NO_VERSION_ACCESS", object, new Object[] { getObjectName(object) });
  }

  public static DfSysObjectException newNoWriteAccessException(IDfSysObject object)
  {
    return new DfSysObjectException("DM_SYSOBJECT_E_NO_WRITE_ACCESS", object, new Object[] { getObjectName(object) });
  }

  public static DfSysObjectException newNoRelateAccessException(IDfSysObject object)
  {
    return new DfSysObjectException("DM_SYSOBJECT_E_NO_RELATE_ACCESS", object, new Object[] { getObjectName(object) });
  }

  public static DfSysObjectException newNoBrowseAccessException(IDfSysObject object)
  {
    return new DfSysObjectException("DM_SYSOBJECT_E_NO_BROWSE_ACCESS", object, new Object[] { getObjectName(object) });
  }

  /**
   * Uses a general security-violation message id in place of a per-permission one.
   */
  public static DfSysObjectException newSecurityException(IDfSysObject object)
  {
    return new DfSysObjectException("DFC_SYSOBJECT_SECURITY_VIOLATION", object, new Object[] { getObjectName(object) });
  }
}
