/*
 * Marks servers unavailable per docbase, BOCS ones also by transfer URL, and exposes the ACS
 * client.
 */
package com.seldevia.fc.client.acs.internal;

import com.seldevia.fc.client.acs.internal.acs.IAcsClientAcs;

public interface IDfAcsClientInternal
{
	void setUnavailableAcs(String acsServer, IDocbaseId docbaseId);
	void setUnavailableBocs(String acsServer, IDocbaseId docbaseId, String transferUrl);
	IAcsClientAcs getAcsClientAcs();
}
