package com.seldevia.fc.client.search.impl.util;

/**
 * Helpers for building search exceptions.
 */
public final class ExceptionUtil
{
    private ExceptionUtil()
    {
    }

    /**
     * The message arguments as an array, in the order given.
     */
    public static Object[] toObjectArray(String... args)
    {
        // Returns a copy, so later changes to the caller's array do not reach the exception.
        return args.clone();
    }
}
