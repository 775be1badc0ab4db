/*
 * Identity that picks an object by chronicle id and version label, with a label that can still be
 * changed after the identity is created.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfVersionIdentity extends IDfObjectIdentity
{
  public abstract IDfId getChronicleId();

  public abstract String getVersionLabel();

  public abstract void setVersionLabel(String versionLabel);
}
