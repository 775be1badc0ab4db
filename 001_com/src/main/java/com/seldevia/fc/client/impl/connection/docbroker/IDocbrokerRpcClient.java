package com.seldevia.fc.client.impl.connection.docbroker;

import com.seldevia.fc.client.impl.connection.IAbstractRpcClient;
import com.seldevia.fc.client.impl.typeddata.ITypedData;
import com.seldevia.fc.common.DfException;

/**
 * Rpc client for docbroker requests; adds the single request/response call to the common client
 * lifecycle.
 */
public interface IDocbrokerRpcClient extends IAbstractRpcClient
{
		/**
	 	* The requestObject method is the fundamental service provided by the Docbroker RPC Client.
	 	* It takes as its input arguments specific to the service, and returns the result of the service.
	 	* 
	 	* @param argumentsIn the arguments for the service
	 	* @return the result from the service
	 	* @throws DfException
	 	*/ 
   	ITypedData requestObject(ITypedData argumentsIn)
       throws DfException;		
}
