/*
 * Declares the client operations for docbrokers: adding and removing docbroker host and port
 * pairs, reading docbase and server maps, and resolving docbase names from ids. Each map can come
 * from the configured docbrokers or from one docbroker addressed by host, protocol and service
 * port. Every method declares DfException except isDocbrokerModificationEnabled.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfDocbrokerClient
{
  public abstract IDfTypedObject getDocbrokerMap()
    throws DfException;

  public abstract void addDocbroker(String hostName, int port)
    throws DfException;

  public abstract void removeDocbroker(String hostName, int port)
    throws DfException;

  public abstract IDfDocbaseMap getDocbaseMap()
    throws DfException;

  /**
   * The FromSpecificDocbroker variants take the port as a String, while addDocbroker and
   * removeDocbroker take an int.
   */
  public abstract IDfDocbaseMap getDocbaseMapFromSpecificDocbroker(String hostName, String protocolName, String servicePort)
    throws DfException;

  public abstract IDfTypedObject getServerMap(String serviceName)
    throws DfException;

  public abstract IDfTypedObject getAcsServerMap(String serviceName)
    throws DfException;

  public abstract IDfTypedObject getServerMapFromSpecificDocbroker(String hostName, String protocolName, String servicePort, String serviceName)
    throws DfException;

  public abstract IDfTypedObject getAcsServerMapFromSpecificDocbroker(String hostName, String protocolName, String servicePort, String serviceName)
    throws DfException;

  public abstract String getDocbaseNameFromId(IDfId objectId)
    throws DfException;

  public abstract String getDocbaseNameFromDocbaseId(long docbaseId)
    throws DfException;

  /**
   * Setting the flag also takes a session, but reading it back through
   * isDocbrokerModificationEnabled needs no arguments.
   */
  public abstract void setDocbrokerModificationEnabled(boolean enable, IDfSession session)
    throws DfException;

  public abstract boolean isDocbrokerModificationEnabled();
}
