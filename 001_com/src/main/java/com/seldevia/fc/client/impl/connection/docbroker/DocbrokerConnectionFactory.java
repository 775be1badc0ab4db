/*
 * Creates docbroker connections, each backed by an RPC client from the Netwise RPC client factory
 * this factory holds. The host-and-port overload wraps its target in a one-entry temporary map and
 * goes down the same map-and-index path, so both routes build connections alike and report IO
 * failures while connecting as docbroker request failures naming that entry's host and port.
 */
package com.seldevia.fc.client.impl.connection.docbroker;

import com.seldevia.fc.client.impl.connection.docbroker.netwise.NetwiseDocbrokerRpcClientFactory;
import com.seldevia.fc.client.impl.docbroker.DocbrokerMap;
import com.seldevia.fc.client.impl.docbroker.DocbrokerMapHelper;
import com.seldevia.fc.client.internal.connection.docbroker.IDocbrokerConnection;
import com.seldevia.fc.client.internal.connection.docbroker.IDocbrokerConnectionFactory;
import com.seldevia.fc.common.DfException;

public class DocbrokerConnectionFactory
   implements IDocbrokerConnectionFactory
{
	/**
	 * @see IDocbrokerConnectionFactory#newDocbrokerConnection(String, int,int)
	 */
  public IDocbrokerConnection newDocbrokerConnection(
			String hostName,
            int portNumber,
            int timeoutInMilliseconds)
       throws DfException
   {
     final DocbrokerMap tempMap = DocbrokerMapHelper.createDocbrokerMap();
     DocbrokerMapHelper.addDocbrokerEntry(tempMap, hostName, portNumber, null, timeoutInMilliseconds);
	 // Index 0 is the entry just added to the freshly created map.
	 return new DocbrokerConnection(m_rpcClientFactory, tempMap, 0);
   }

   public IDocbrokerConnection newDocbrokerConnection(DocbrokerMap map, int index) throws DfException
   {
   		return new DocbrokerConnection(m_rpcClientFactory, map, index);
   }

   private IDocbrokerRpcClientFactory m_rpcClientFactory = new NetwiseDocbrokerRpcClientFactory();
}
