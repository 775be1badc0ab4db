package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A failure about one sysobject; the object name is usually the message argument.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfSysObjectException extends DfTypedObjectException
{
  /**
   * Protected, so only subclasses and classes in this package can create these exceptions.
   */
  protected DfSysObjectException(String message, IDfSysObject object, Object[] additionalArguments)
  {
    super(message, object, additionalArguments);
  }

  protected DfSysObjectException(String message, IDfSysObject object, Object[] additionalArguments, Throwable cause)
  {
    super(message, object, additionalArguments, cause);
  }

  /**
   * The object's name for a message; when it cannot be read, its id (the null id at worst).
   */
  protected static String getObjectName(IDfSysObject object)
  {
    try
    {
      return object.getObjectName();
    }
    catch (DfException e)
    {
      // Reading the name can fail too, so the message falls back to the id and building the
      // message never throws a DfException of its own.
      return getObjectId(object).getId();
    }
  }
}
