/*
 * Map whose values are held through weak references, so each value can be collected once nothing
 * else refers to it, and whose keys sit in a WeakHashMap, so mappings also vanish when a key is no
 * longer reachable elsewhere. Every value is wrapped in an Entry tied to one reference queue;
 * cleanup drains that queue and removes the mapping whose Entry was cleared, and it runs before
 * size, isEmpty, containsKey, keySet and put and after get.
 */
package com.seldevia.fc.impl.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Weak HashMap with WeakReference Values
 */
public final class WeakValueMap implements Map
{
    private static final class Entry extends WeakReference
    {
        Entry(Object key, Object ref, ReferenceQueue refQueue)
        {
            super(ref, refQueue);
            // The key is held weakly here as well, because the Entry is the WeakHashMap value and
            // a strong key reference from it would keep its own map key alive.
            this.m_key = new WeakReference(key);
        }

        Object getKey()
        {
            return this.m_key.get();
        }

        private final Reference m_key;
    }

    public WeakValueMap()
    {
        this.m_map = new WeakHashMap();
        this.m_queue = new ReferenceQueue();
    }

    public WeakValueMap(int initialCapacity)
    {
        this.m_map = new WeakHashMap(initialCapacity);
        this.m_queue = new ReferenceQueue();
    }

    public WeakValueMap(int initialCapacity, float loadFactor)
    {
        this.m_map = new WeakHashMap(initialCapacity, loadFactor);
        this.m_queue = new ReferenceQueue();
    }

    public int hashCode()
    {
        return this.m_map.hashCode();
    }

    public int size()
    {
        this.cleanup();
        return this.m_map.size();
    }

    public void clear()
    {
        this.m_map.clear();
    }

    public boolean isEmpty()
    {
        this.cleanup();
        return this.m_map.isEmpty();
    }

    public boolean containsKey(Object key)
    {
        this.cleanup();
        // Tests the Entry, not its referent, so a key whose value was collected but not yet
        // cleaned up still reports true.
        return this.m_map.get(key) != null;
    }

    public boolean containsValue(Object value)
    {
        throw new RuntimeException("Feature is not implemented");
    }

    public boolean equals(Object o)
    {
        return this.m_map.equals(o);
    }

    public Collection values()
    {
        // Builds a snapshot list of live values: entries whose referent is already gone are
        // skipped, so the result can be shorter than size().
        Collection c = new ArrayList();
        Iterator iter = keySet().iterator();
        while (iter.hasNext())
        {
            WeakValueMap.Entry ref = (WeakValueMap.Entry) this.m_map.get(iter.next());
            Object value = ref != null ? ref.get() : null;
            if(value != null)
            {
                c.add(value);
            }
        }
        return c;
    }

    public void putAll(Map t)
    {
        throw new RuntimeException("Feature is not implemented");
    }

    public Set entrySet()
    {
        throw new RuntimeException("Feature is not implemented");
    }

    public Set keySet()
    {
        this.cleanup();
        // The returned set is the WeakHashMap's live view, so later changes to this map show
        // through it.
        return this.m_map.keySet();
    }

    public Object get(Object key)
    {
        WeakValueMap.Entry ref = (WeakValueMap.Entry) this.m_map.get(key);
        this.cleanup();
        if(ref != null)
        {
            return ref.get();
        }
        return null;
    }

    public Object remove(Object key)
    {
        // Returns the previous value rather than the Entry wrapper, and does not clear the entry.
        WeakValueMap.Entry ref = (WeakValueMap.Entry) this.m_map.remove(key);
        return ref != null ? ref.get() : null;
    }

    public Object put(Object key, Object value)
    {
        this.cleanup();
        // As in remove, put returns the previous value, not the previous Entry wrapper.
        WeakValueMap.Entry ref = (WeakValueMap.Entry) this.m_map.put(key, new WeakValueMap.Entry(key, value, this.m_queue));
        return ref != null ? ref.get() : null;
    }

    public void cleanup()
    {
        WeakValueMap.Entry entry;
        while ((entry = (WeakValueMap.Entry)this.m_queue.poll()) != null)
        {
            Object key = entry.getKey();
            // Comparing by identity means only the Entry that was actually cleared is removed,
            // never a newer Entry put under the same key since.
            if (key != null && this.m_map.get(key) == entry)
            {
                this.m_map.remove(key);
            }
        }
    }

    private final Map m_map;
    private final ReferenceQueue m_queue;
}
