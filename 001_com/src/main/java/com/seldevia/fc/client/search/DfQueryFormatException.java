/*
 * Search exception for query format errors. The plain and cause-only constructors use code
 * UNSUPPORTED_QUERY_FORMAT, the array constructor uses UNSUPPORTED_QUERY_FORMAT2 with those
 * arguments, and one constructor takes any caller code.
 */
package com.seldevia.fc.client.search;

public class DfQueryFormatException extends DfSearchException
{
    public DfQueryFormatException()
    {
        super("UNSUPPORTED_QUERY_FORMAT");
    }

    public DfQueryFormatException(Object args[])
    {
        super("UNSUPPORTED_QUERY_FORMAT2", args);
    }

    public DfQueryFormatException(String errorCode, Throwable e)
    {
        super(errorCode, e);
    }

    public DfQueryFormatException(Throwable e)
    {
        super("UNSUPPORTED_QUERY_FORMAT", e);
    }
}
