/*
 * Search exception for result content failures. Unlike its siblings it sets no default code, so
 * callers pass a code, a cause, or both.
 */
package com.seldevia.fc.client.search;

public class DfResultContentException extends DfSearchException
{
    public DfResultContentException(Throwable cause)
    {
        super(cause);
    }

    public DfResultContentException(String errorCode, Throwable cause)
    {
        super(errorCode, cause);
    }

    public DfResultContentException(String errorCode)
    {
        super(errorCode);
    }
}
