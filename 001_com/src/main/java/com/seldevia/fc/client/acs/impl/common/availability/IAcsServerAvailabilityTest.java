/*
 * Extends availability tracking with narrower setters that mark an ACS, or a named BOCS,
 * unavailable for a given docbase. It also adds a flag that turns availability checking on or off.
 */
package com.seldevia.fc.client.acs.impl.common.availability;

import com.seldevia.fc.client.acs.internal.IDocbaseId;

public abstract interface IAcsServerAvailabilityTest extends IAcsServerAvailability
{
  public abstract void setUnavailableAcs(String url, IDocbaseId docbaseId);

  public abstract void setUnavailableBocs(String url, IDocbaseId docbaseId, String name);

  public abstract boolean getCheckAvailability();

  public abstract void setCheckAvailability(boolean checkAvailability);
}
