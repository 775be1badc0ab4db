/*
 * Object identity given by a qualification string instead of an id, resolved through a session
 * like any other IDfObjectIdentity.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfQualificationIdentity extends IDfObjectIdentity
{
  public abstract String getQualification();
}
