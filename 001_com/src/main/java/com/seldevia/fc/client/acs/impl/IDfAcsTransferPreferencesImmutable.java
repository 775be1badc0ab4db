/*
 * Read-only view of transfer preferences: the same eight getters as IDfAcsTransferPreferences
 * without setters. It adds getProtocolIndex, whose boxed Integer result allows null where an int
 * could not.
 */
package com.seldevia.fc.client.acs.impl;

import com.seldevia.fc.common.IDfList;

public abstract interface IDfAcsTransferPreferencesImmutable
{
  public abstract boolean isAcsTransferPreferred();

  public abstract String getClientNetworkLocationId();

  public abstract IDfList getProtocols();

  public abstract boolean isProtocolEnabled(Object protocol);

  public abstract Integer getProtocolIndex(Object protocol);

  public abstract boolean isMacClient();

  public abstract boolean isSurrogateTransferAllowed();

  public abstract boolean isBocsTransferAllowed();

  public abstract boolean isSynchronousBocsTransfer();
}
