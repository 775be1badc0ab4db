/*
 * Search exception for query generation failures. Only the no-argument constructor supplies a
 * fixed code, QUERY_GENERATION_EXCEPTION, so every other form needs the caller's error code,
 * optionally with an argument array, a cause or three strings.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.search.impl.util.ExceptionUtil;

public class DfQueryGenerationException extends DfSearchException
{
    public DfQueryGenerationException()
    {
        super("QUERY_GENERATION_EXCEPTION");
    }

    public DfQueryGenerationException(String errorCode)
    {
        super(errorCode);
    }

    public DfQueryGenerationException(String errorCode, Object args[])
    {
        super(errorCode, args);
    }

    public DfQueryGenerationException(String errorCode, Throwable e)
    {
        super(errorCode, e);
    }

    /**
     * Packs the strings the same way as DfSearchException's three-string constructor.
     */
    public DfQueryGenerationException(String errorCode, String arg1, String arg2, String arg3)
    {
        super(errorCode, ExceptionUtil.toObjectArray(arg1, arg2, arg3));
    }
}
