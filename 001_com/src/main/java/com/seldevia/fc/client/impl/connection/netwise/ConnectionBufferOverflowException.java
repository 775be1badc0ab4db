/*
 * Signals that serialized request arguments did not fit the connection buffer, built with a fixed
 * message key, no parameters and no cause.
 */
package com.seldevia.fc.client.impl.connection.netwise;

import com.seldevia.fc.common.DfException;

public class ConnectionBufferOverflowException extends DfException
{
    
    private ConnectionBufferOverflowException(String name, Object[] params, Throwable t)
    {
        super(name, params, t);
    }
    
    public static ConnectionBufferOverflowException newConnectionBufferOverflowException()
    {
        return new ConnectionBufferOverflowException("DFC_CONNECTION_BUFFER_OVERFLOW", new String[0], null);
    }
}
