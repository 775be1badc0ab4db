package com.seldevia.fc.client.impl.connection.docbroker;

import com.seldevia.fc.client.DfDocbrokerException;
import com.seldevia.fc.client.DfIOException;
import com.seldevia.fc.client.impl.docbroker.DocbrokerMap;
import com.seldevia.fc.client.impl.objectprotocol.ObjectProtocolV0;
import com.seldevia.fc.client.impl.typeddata.ITypedData;
import com.seldevia.fc.client.internal.connection.docbroker.IDocbrokerConnection;
import com.seldevia.fc.common.DfException;

/**
 * Connection to a single docbroker that delegates all traffic to one rpc client. The client is
 * created and given the V0 object protocol at construction, so every method after the constructor
 * assumes it is ready.
 */
final class DocbrokerConnection implements IDocbrokerConnection
{
   private IDocbrokerRpcClient m_rpcClient;


    DocbrokerConnection(IDocbrokerRpcClientFactory factoryIn, DocbrokerMap map, int index)
  		throws DfException
   {
   		try
    	{
    		//create the new rpc client and set its object protocol.
    		m_rpcClient = factoryIn.newDocbrokerRpcClient(map, index);
        	// The protocol must be set before any request, since the client's getObjectProtocol
        	// throws IllegalStateException while it is unset.
        	m_rpcClient.setObjectProtocol(new ObjectProtocolV0());
	    }
    	catch(DfIOException ex) // All connection failure is reported as low level IO exception, consider this as a docbroker error.
    	{
    		// Host and port are read back from the map at the same index so that the failure names
    		// the docbroker that was tried.
    		throw DfDocbrokerException.newRequestFailedException(map.getHostName(index), map.getPortNumber(index), ex);
    	}
   }



    /**
     * Variant that connects by explicit host, port and timeout without a map entry; failure
     * handling matches the map-based constructor.
     */
    DocbrokerConnection(
              IDocbrokerRpcClientFactory factoryIn
            , String   hostIn
            , int      portNumberIn
            , int      communicationTimeoutIn)
  		throws DfException
   {
   		try
    	{
    		//create the new rpc client and set its object protocol.
    		m_rpcClient = factoryIn.newDocbrokerRpcClient(hostIn, portNumberIn, communicationTimeoutIn);
        	m_rpcClient.setObjectProtocol(new ObjectProtocolV0());
	    }
    	catch(DfIOException ex) // All connection failure is reported as low level IO exception, consider this as a docbroker error.
    	{
    		throw DfDocbrokerException.newRequestFailedException(hostIn, portNumberIn, ex);
    	}
   }

   /**
    *  @see IDocbrokerConnection#close()
    */
   public void close()
   {
   		m_rpcClient.close();
   }


   /**
    *  @see IDocbrokerConnection#quiesce()
    */
   public void quiesce()
   {
   		m_rpcClient.quiesce();
   }

   /**
    *  @see IDocbrokerConnection#getNumberOfSends()
    */
   public int getNumberOfSends()
   {
   		return m_rpcClient.getNumberOfSends();
   }

   /**
    *  @see IDocbrokerConnection#getNumberOfBytesSent()
    */
   public int getNumberOfBytesSent()
   {
      return m_rpcClient.getNumberOfBytesSent();
   }

   /**
    *  @see IDocbrokerConnection#getNumberOfReceives()
    */
   public int getNumberOfReceives()
   {
      return m_rpcClient.getNumberOfReceives();
   }

   /**
    *  @see IDocbrokerConnection#getNumberOfBytesReceived()
    */
   public int getNumberOfBytesReceived()
   {
      return m_rpcClient.getNumberOfBytesReceived();
   }


   /**
    * @see IDocbrokerConnection#requestObject(ITypedData)
    */
    public ITypedData requestObject(ITypedData argumentsIn) throws DfException
   {
   	// The rpc client's requestObject is synchronized, so concurrent callers on this connection are
   	// serialized there.
   	return m_rpcClient.requestObject(argumentsIn);
   }

}
