package com.seldevia.fc.client.acs;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Client side of content transfer through the ACS and BOCS servers: the network locations that
 * clients are mapped to, and what transfers each location allows.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAcsClient
{
  /**
   * One content transfer server known to the client.
   */
  public static interface AcsData
  {
  }

  /**
   * All network locations (IDfNetworkLocationEntry) of the named repository, or of every
   * repository when docbaseName is null.
   */
  public abstract IDfEnumeration getAllNetworkLocations(String docbaseName) throws DfException;

  /**
   * Whether the capability is enabled for clients in the given network location.
   */
  public abstract boolean isContentTransferCapabilityEnabled(IDfSession session, String networkLocationId,
      IDfContentTransferCapability capability) throws DfException;
}
