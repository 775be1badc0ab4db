/*
 * Declares mutable transfer preferences: an ACS transfer preference flag, the client network
 * location id, a protocol list, a Mac-client flag, permission flags for surrogate and BOCS
 * transfer, and a BOCS synchronous mode. Each of these has a matching setter.
 */
package com.seldevia.fc.client.acs;

import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfAcsTransferPreferences
{
  public abstract boolean isAcsTransferPreferred();

  public abstract void preferAcsTransfer(boolean preferred);

  public abstract String getClientNetworkLocationId();

  public abstract void setClientNetworkLocationId(String networkLocationId);

  public abstract IDfList getProtocols();

  /**
   * Takes an untyped IDfList, so the element type of the protocols is not checked at compile time.
   */
  public abstract void setProtocols(IDfList protocols);

  /**
   * Accepts any Object, so nothing checks the protocol argument's type at compile time.
   */
  public abstract boolean isProtocolEnabled(Object protocol);

  public abstract boolean isMacClient();

  public abstract void setMacClient(boolean macClient);

  public abstract boolean isSurrogateTransferAllowed();

  public abstract void allowSurrogateTransfer(boolean allowed);

  public abstract boolean isBocsTransferAllowed();

  public abstract void allowBocsTransfer(boolean allowed);

  public abstract boolean isSynchronousBocsTransfer();

  public abstract void setSynchronousBocsTransfer(boolean synchronous);
}
