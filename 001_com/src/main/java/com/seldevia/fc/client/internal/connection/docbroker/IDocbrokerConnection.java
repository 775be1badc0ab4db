package com.seldevia.fc.client.internal.connection.docbroker;

import com.seldevia.fc.client.impl.typeddata.ITypedData;
import com.seldevia.fc.common.DfException;

/**
 * A connection to one docbroker (the broker that lists the repositories and their servers).
 */
public interface IDocbrokerConnection
{
    void close();

    void quiesce();

    /**
     * Traffic counters for this connection: number of sends and receives, and bytes each way.
     */
    int getNumberOfSends();

    int getNumberOfBytesSent();

    int getNumberOfReceives();

    int getNumberOfBytesReceived();

    /**
     * Sends a request with the given arguments and returns the docbroker's answer.
     */
    ITypedData requestObject(ITypedData argumentsIn) throws DfException;
}
