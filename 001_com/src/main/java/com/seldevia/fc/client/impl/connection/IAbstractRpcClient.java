package com.seldevia.fc.client.impl.connection;

import com.seldevia.fc.client.impl.objectprotocol.IObjectProtocol;

/**
 * The lifecycle and traffic counters that every rpc client shares, whatever server it talks to.
 */
public interface IAbstractRpcClient
{
    /**
     * Sets the protocol that turns typed data to and from the text sent on the wire; it must be
     * set before the first request.
     */
    void setObjectProtocol(IObjectProtocol protocol);

    /**
     * Like setObjectProtocol, this must be set before the first request.
     */
    void setEntryPointObjectProtocol(IObjectProtocol protocol);

    /** Closes the connection. */
    void close();

    /** Stops further use of the connection without closing it under a running request. */
    void quiesce();

    /**
     * Running totals kept by the client. For a repository connection the send count is the
     * session's RPC count.
     */
    int getNumberOfSends();

    int getNumberOfBytesSent();

    int getNumberOfReceives();

    int getNumberOfBytesReceived();
}
