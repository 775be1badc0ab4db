/*
 * Search exception with the fixed code UNREACHABLE_LOCATION, built with or without a cause;
 * IDfLocationQueryScope.getLocationPath declares it.
 */
package com.seldevia.fc.client.search;

public class DfUnreachableLocationException extends DfSearchException
{
    public DfUnreachableLocationException()
    {
        super("UNREACHABLE_LOCATION");
    }

    public DfUnreachableLocationException(Throwable cause)
    {
        super("UNREACHABLE_LOCATION", cause);
    }
}
