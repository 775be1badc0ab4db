package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * No object has the id asked for; the server's own exception is the cause.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfIdNotFoundException extends DfObjectNotFoundException
{
  public DfIdNotFoundException(IDfId objectId)
  {
    // The id is kept for getObjectId and is also the only message argument.
    super(objectId, "DM_API_E_EXIST", new Object[] { objectId });
  }

  public DfIdNotFoundException(IDfId objectId, DfException cause)
  {
    // The chained constructor takes no cause, so the cause is attached afterwards.
    this(objectId);
    // Throwable accepts initCause only once, so no other path may set a cause before this line.
    initCause(cause);
  }
}
