/*
 * Fetcher that loads nothing, used by CacheManager when none is given.
 */
package com.seldevia.fc.impl.util.caching;

class NullObjectFetcher implements ObjectFetcher
{
    public Object get(Object key)
    {
        return null;
    }
}
