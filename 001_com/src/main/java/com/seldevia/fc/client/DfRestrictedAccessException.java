package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.MessageHelper;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The repository is in restricted access mode and refused the session.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfRestrictedAccessException extends DfException
{
  /**
   * The message comes entirely from the helper; no error code is set here.
   */
  public DfRestrictedAccessException(MessageHelper messageHelper)
  {
    super(messageHelper);
  }
}
