/*
 * Tracks server availability by URL. One call marks a URL unavailable, one returns projection info
 * for an ACS URL in a docbase, and one checks a named BOCS at a URL.
 */
package com.seldevia.fc.client.acs.impl.common.availability;

import com.seldevia.fc.client.acs.internal.IDocbaseId;

public abstract interface IAcsServerAvailability
{
  public abstract void setUnavailable(String url);

  public abstract IDfAcsProjectionInfo getAcsProjectionInfo(String url, IDocbaseId docbaseId);

  public abstract boolean isAvailableBocs(String url, String name);
}
