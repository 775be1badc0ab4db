/*
 * Exposes one docbase's ACS configuration. It offers an iterator over ACS info grouped in sets,
 * and iterators over ACS base URLs, BOCS base URLs and BOCS extended info for a given network
 * location id. It also looks up network locations by name and returns an ACS data map per
 * location. Checks for distributed read, write, asynchronous write, predictive caching and BOCS
 * encryption mode take an IDfSysObject and are the only methods that declare DfException.
 */
package com.seldevia.fc.client.acs.impl.common.config.cache;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract interface IDocbaseAcsConfig
{
  public abstract Iterator<Set<AcsInfo>> getAcsInfoIterator();

  public abstract Iterator<AcsInfo> getAcsBaseUrlIterator(String networkLocationId);

  public abstract Iterator<BocsInfo> getBocsBaseUrlIterator(String networkLocationId);

  public abstract Iterator<BocsInfoPlus> getBocsInfoPlusIterator(String networkLocationId);

  public abstract List<String> getNetworkLocations(String name);

  public abstract IAcsDataMap getAcsDataMap(String networkLocationId);

  public abstract boolean isAcsAvailable();

  public abstract boolean isDistributedReadEnabled(IDfSysObject sysObject)
    throws DfException;

  public abstract boolean isDistributedWriteEnabled(IDfSysObject sysObject)
    throws DfException;

  public abstract boolean isAsynchronousDistributedWriteEnabled(IDfSysObject sysObject)
    throws DfException;

  public abstract boolean isPredictiveCachingEnabled(IDfSysObject sysObject)
    throws DfException;

  public abstract String getBocsEncryptionMode(IDfSysObject sysObject)
    throws DfException;

  public abstract String getDocbaseName();
}
