/*
 * Read-only entry with an id, a name, a default flag and two IP address lists, begin and end, each
 * held as an IDfList.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfNetworkLocationEntry
{
  public abstract String getId();

  public abstract String getName();

  public abstract boolean isDefault();

  public abstract IDfList getBeginIpAddressList();

  public abstract IDfList getEndIpAddressList();
}
