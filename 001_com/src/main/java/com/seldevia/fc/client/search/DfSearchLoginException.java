/*
 * Search exception for login failure; both constructors use code SEARCH_LOGIN, one of them with a
 * cause.
 */
package com.seldevia.fc.client.search;

public class DfSearchLoginException extends DfSearchException
{
    public DfSearchLoginException()
    {
        super("SEARCH_LOGIN");
    }

    public DfSearchLoginException(Throwable e)
    {
        super("SEARCH_LOGIN", e);
    }
}
