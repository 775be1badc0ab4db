/*
 * Exception for wire-format decoding failures and error statuses, built from a message or from a
 * key with arguments.
 */
package com.seldevia.fc.client.impl.connection.netwise;

import com.seldevia.fc.common.DfException;

public class ProtocolException extends DfException
{
    public ProtocolException(String message)
    {
        super(message);
    }
    
    public ProtocolException(String key, Object[] arguments)
    {
        super(key, arguments);
    }
}
