/*
 * Counts references per key under the instance lock: increment returns the new count, starting at
 * 1 for an absent key, and decrement returns the count left, dropping the key from the map once it
 * reaches zero.
 */
package com.seldevia.fc.impl.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maintains a set of named entities and their reference counts.
 */
public class ReferenceCountManager
{

    public synchronized int increment(Object key)
    {
        Integer count = m_referenceCounts.remove(key);
        if (count == null)
        {
            count = 1;
        }
        else
        {
            count = count + 1;
        }            

        m_referenceCounts.put(key, count);
        return count;
    }
    
    public synchronized  int decrement(Object key)
    {
        // An absent key means a count of zero, so decrementing it throws instead of going
        // negative.
        Integer count = m_referenceCounts.remove(key);
        if (count == null)
            throw new IllegalStateException("Reference count is already zero");

        count = count - 1;
        if (count > 0)
        {
            m_referenceCounts.put(key, count);        
        }
        return count;
    }
 
    private Map<Object, Integer> m_referenceCounts = new HashMap<Object, Integer>();
    
}
