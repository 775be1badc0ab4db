/*
 * Checked exception for service lookup, instantiation and session errors. Static factories cover
 * common message ids, the constructors pass message ids, arguments, causes or error codes up to
 * DfException, and convertToServiceException turns other exceptions into this type.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.MessageHelper;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.PropertyResourceBundle;

@Visibility(visibility = VisibilityType.PUBLIC)
public class DfServiceException extends DfException
{
  /**
   * Numeric error codes; the resource-bundle constructor below passes DM_VEL_ERROR (6400) to the
   * superclass.
   */
  public static final int DM_VEL_ERROR = 6400;
  public static final int DM_VEL_SERVICE_NOT_FOUND = 6401;
  public static final int DM_VEL_INSTANTIATION_ERROR = 6402;
  public static final int DM_VEL_DBOR_IO_ERROR = 6403;
  public static final int DM_VEL_PRINCIPAL_ERROR = 6404;
  public static final int DM_VEL_CANNOT_AUTHENTICATE = 6405;
  public static final int DM_VEL_IDENTITY_ERROR = 6406;
  public static final int DM_VEL_DBOR_NOT_FOUND = 6407;

  public static DfServiceException newDuplicateIdentityException(String docbaseName, String userName)
  {
    return new DfServiceException("DFC_SESSION_DUPLICATE_IDENTITY", new Object[] { docbaseName, userName });
  }

  /**
   * The checks run in order. A DfServiceException is returned unchanged, which avoids a second
   * wrapper. A DfException with a message id goes to the private constructor. Anything else,
   * including a DfException without an id, keeps its message and becomes the cause.
   */
  public static DfServiceException convertToServiceException(Exception e)
  {
    if ((e instanceof DfServiceException))
    {
      return (DfServiceException)e;
    }
    if (((e instanceof DfException)) && (((DfException)e).getMessageId() != null))
    {
      return new DfServiceException((DfException)e);
    }
    return new DfServiceException(e.getMessage(), e);
  }

  public static DfServiceException newNoDocbrokersException()
  {
    return new DfServiceException("DM_DOCBROKER_E_NO_DOCBROKERS");
  }

  public DfServiceException()
  {
  }

  public DfServiceException(Throwable cause)
  {
    super(cause);
  }

  private DfServiceException(DfException originalException)
  {
    super(originalException);
  }

  public DfServiceException(String message)
  {
    super(message);
  }

  public DfServiceException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public DfServiceException(String message, Object[] arguments)
  {
    super(message, arguments);
  }

  public DfServiceException(String message, Object[] arguments, Throwable cause)
  {
    super(message, arguments, cause);
  }

  public DfServiceException(MessageHelper messageHelper)
  {
    super(messageHelper);
  }

  public DfServiceException(MessageHelper messageHelper, Throwable cause)
  {
    super(messageHelper, cause);
  }

  DfServiceException(int errorCode)
  {
    super(errorCode);
  }

  public DfServiceException(int errorCode, String message)
  {
    super(errorCode, message);
  }

  /**
   * A String names the bundle directly, a Class gives its name, and any other object gives its
   * runtime class name; a null resource throws NullPointerException. The message is errorCode's
   * entry in that bundle. If the bundle or key is missing, or the lookup throws anything,
   * errorCode itself becomes the message.
   */
  public DfServiceException(Object resource, String errorCode)
  {
    super(6400);
    String name = null;
    if ((resource instanceof String))
      name = (String)resource;
    else if ((resource instanceof Class))
      name = ((Class)resource).getName();
    else
      name = resource.getClass().getName();
    try
    {
      setMessage(PropertyResourceBundle.getBundle(name).getString(errorCode));
    }
    catch (Throwable t)
    {
      setMessage(errorCode);
    }
  }
}
