/*
 * Adds one accessor that returns a second IDfAcsContentRequest for the Mac resource fork, next to
 * the request's own content.
 */
package com.seldevia.fc.client.acs;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfAcsRequest extends IDfAcsContentRequest
{
  public abstract IDfAcsContentRequest getMacResourceFork();
}
