package com.seldevia.fc.client.impl.connection.docbroker.netwise;

import com.seldevia.fc.client.DfIOException;
import com.seldevia.fc.client.impl.connection.docbroker.IDocbrokerRpcClient;
import com.seldevia.fc.client.impl.connection.docbroker.IDocbrokerRpcClientFactory;
import com.seldevia.fc.client.impl.docbroker.DocbrokerMap;
import com.seldevia.fc.common.DfException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens a plain socket to the docbroker and wraps it in a Netwise docbroker rpc client. The
 * timeout bounds both the connect and every read.
 */
public class NetwiseDocbrokerRpcClientFactory implements IDocbrokerRpcClientFactory
{
    public IDocbrokerRpcClient newDocbrokerRpcClient(String hostName, int portNumber,
        int communicationTimeoutInMilliseconds) throws DfException
    {
        // Created unconnected so the connect itself can take the timeout.
        Socket socket = new Socket();
        try
        {
            // A timeout of 0 waits without limit, here and in setSoTimeout. A host that cannot be
            // resolved fails here as an IOException.
            socket.connect(new InetSocketAddress(hostName, portNumber), communicationTimeoutInMilliseconds);
            socket.setSoTimeout(communicationTimeoutInMilliseconds);
            // Turns off Nagle's algorithm so small requests go out at once instead of waiting to
            // be batched.
            socket.setTcpNoDelay(true);
        }
        catch (IOException ex)
        {
            try
            {
                // Closing the half-open socket keeps a failed connect from leaking it.
                socket.close();
            }
            catch (IOException ignored)
            {
                // the connect failure is the one reported
            }
            throw DfIOException.newCommunicationFailureException(ex);
        }
        return new NetwiseDocbrokerRpcClient(socket);
    }

    public IDocbrokerRpcClient newDocbrokerRpcClient(DocbrokerMap map, int index) throws DfException
    {
        // The index must lie within the map. The entry's protocol is not passed on.
        return newDocbrokerRpcClient(map.getHostName(index), map.getPortNumber(index), map.getTimeout(index));
    }
}
