package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A value does not fit the attribute it was given to.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfAttributeValueException extends DfException
{
  /**
   * The message id and arguments go to DfException unchanged; no error code is set here.
   */
  public DfAttributeValueException(String messageId, Object[] arguments)
  {
    super(messageId, arguments);
  }
}
