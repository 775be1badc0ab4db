package com.seldevia.fc.client.impl.connection.docbroker;

import com.seldevia.fc.client.impl.docbroker.DocbrokerMap;
import com.seldevia.fc.common.DfException;

/**
 * Factory for creating rpc client.
 */
public interface IDocbrokerRpcClientFactory
{
    /**
     * Create a rpc client using specified the specified host/port/timeout info
     */
  IDocbrokerRpcClient newDocbrokerRpcClient(
    String   hostName,
    int      portNumber,
    int      communicationTimeoutInMilliseconds)
  throws DfException;
    
    /**
     * Create a rpc client for the docbroker entry at the given index of the map.
     */
    IDocbrokerRpcClient newDocbrokerRpcClient(DocbrokerMap map, int index) throws DfException;

}
