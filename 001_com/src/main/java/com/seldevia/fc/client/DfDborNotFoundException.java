package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The business object registry holds no entry for the name looked up.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfDborNotFoundException extends DfServiceException
{
  public DfDborNotFoundException(String name)
  {
    super("DFC_BOF_DBOR_ENTRY_NOT_FOUND", new Object[] { name });
    setErrorCode(DM_VEL_DBOR_NOT_FOUND);
  }
}
