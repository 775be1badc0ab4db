/*
 * Loads a key's value for CacheManager on a miss or cleared entry.
 */
package com.seldevia.fc.impl.util.caching;

public interface ObjectFetcher
{
    public Object get(Object key);
}
