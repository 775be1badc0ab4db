/*
 * Reports whether a projected ACS is available and whether it supports parallel streaming.
 */
package com.seldevia.fc.client.acs.impl.common.availability;

public abstract interface IDfAcsProjectionInfo
{
  public abstract boolean isAvailable();

  public abstract boolean isParallelStreamingSupported();
}
