/*
 * Base for failed lookups by id. It keeps the id that was asked for, so callers can read it back
 * from any subclass.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An object that was looked up by id does not exist.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfObjectNotFoundException extends DfException
{
  private final IDfId m_objectId;

  /**
   * Protected, so only subclasses choose the message id and arguments; the id is stored as given,
   * null included.
   */
  protected DfObjectNotFoundException(IDfId objectId, String messageId, Object[] arguments)
  {
    super(messageId, arguments);
    m_objectId = objectId;
  }

  public IDfId getObjectId()
  {
    return m_objectId;
  }
}
