package com.seldevia.fc.client.internal.connection.docbroker;

import com.seldevia.fc.common.DfException;

/**
 * Opens docbroker connections.
 */
public interface IDocbrokerConnectionFactory
{
    /**
     * Connects to the docbroker at the given host and port, waiting at most the given time for
     * each exchange.
     */
    IDocbrokerConnection newDocbrokerConnection(String hostName, int portNumber, int timeoutInMilliseconds)
        throws DfException;
}
