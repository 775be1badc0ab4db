/*
 * Describes a repository object (an IDfSysObject) holding BOCS server configuration. It covers a
 * name, enabled and asynchronous-write flags, network location identifiers, and URL entries keyed
 * by protocol. It also covers an inclusion-list flag over docbase names, a delivery type, server
 * major and minor version strings, and external URL entries keyed by type. Every accessor declares
 * DfException. Entries come from the newUrlEntry and newExternalUrlEntry factories and are stored
 * either one at a time or as a whole list.
 */
package com.seldevia.fc.client.acs;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfBocsConfig extends IDfSysObject
{
  /**
   * Type string for an ExternalUrlEntry, matching the type parameter of newExternalUrlEntry.
   */
  public static final String EXTERNAL_URL_TYPE_WS_PUSH = "ws_push";
  /**
   * These are the two delivery type strings for getDeliveryType and setDeliveryType;
   * setDeliveryType takes a plain String, so its signature does not limit values to these two.
   */
  public static final String DELIVERY_TYPE_PUSH = "push";
  public static final String DELIVERY_TYPE_PULL = "pull";

  public abstract String getObjectName()
    throws DfException;

  public abstract void setObjectName(String objectName)
    throws DfException;

  public abstract boolean isEnabled()
    throws DfException;

  public abstract boolean isAsynchWriteEnabled()
    throws DfException;

  public abstract void setEnabled(boolean enabled)
    throws DfException;

  public abstract void setAsynchWriteEnabled(boolean enabled)
    throws DfException;

  public abstract IDfList getNetworkLocationIdentifiers()
    throws DfException;

  public abstract void setNetworkLocationIdentifiers(IDfList networkLocationIdentifiers)
    throws DfException;

  /**
   * Factory for UrlEntry values; addUrlEntry takes one such entry, while setUrlEntries takes a
   * whole IDfList of them.
   */
  public abstract UrlEntry newUrlEntry(String url, String protocol)
    throws DfException;

  public abstract IDfList getUrlEntries()
    throws DfException;

  public abstract void addUrlEntry(UrlEntry urlEntry)
    throws DfException;

  /**
   * The list is an untyped IDfList, so unlike addUrlEntry the element type is not enforced at
   * compile time.
   */
  public abstract void setUrlEntries(IDfList urlEntries)
    throws DfException;

  /**
   * Flag read together with the docbase name list set through setDocbaseNames.
   */
  public abstract boolean isInclusionList()
    throws DfException;

  public abstract void setInclusionList(boolean inclusionList)
    throws DfException;

  public abstract IDfList getDocbaseNames()
    throws DfException;

  public abstract void setDocbaseNames(IDfList docbaseNames)
    throws DfException;

  public abstract String getDeliveryType()
    throws DfException;

  public abstract void setDeliveryType(String deliveryType)
    throws DfException;

  /**
   * Versions are stored as strings, with major and minor kept apart, not as numbers.
   */
  public abstract String getServerMajorVersion()
    throws DfException;

  public abstract void setServerMajorVersion(String majorVersion)
    throws DfException;

  public abstract String getServerMinorVersion()
    throws DfException;

  public abstract void setServerMinorVersion(String minorVersion)
    throws DfException;

  public abstract ExternalUrlEntry newExternalUrlEntry(String url, String type)
    throws DfException;

  public abstract IDfList getExternalUrlEntries()
    throws DfException;

  public abstract void addExternalUrlEntry(ExternalUrlEntry externalUrlEntry)
    throws DfException;

  public abstract void setExternalUrlEntries(IDfList externalUrlEntries)
    throws DfException;

  /**
   * Pair of URL and protocol; the interface exposes no setters.
   */
  public static abstract interface UrlEntry
  {
    public abstract String getUrl();

    public abstract String getProtocol();
  }

  /**
   * Same shape as UrlEntry, but the second value is a type, such as EXTERNAL_URL_TYPE_WS_PUSH,
   * instead of a protocol.
   */
  public static abstract interface ExternalUrlEntry
  {
    public abstract String getUrl();

    public abstract String getType();
  }
}
