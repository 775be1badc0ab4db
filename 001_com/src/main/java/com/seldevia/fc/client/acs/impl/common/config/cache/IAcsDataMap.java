/*
 * Returns an int proximity for a given name and enumerates the AcsData entries it holds.
 */
package com.seldevia.fc.client.acs.impl.common.config.cache;

import com.seldevia.fc.client.acs.IDfAcsClient;

import java.util.Enumeration;

public abstract interface IAcsDataMap
{
  public abstract int getProximity(String name);

  public abstract Enumeration<IDfAcsClient.AcsData> enumeration();
}
