/*
 * Map whose values are held through soft references, so the collector may reclaim them under
 * memory pressure. Each value is wrapped in an Entry registered with one shared reference queue;
 * when a value is cleared its Entry is queued, and cleanup, run before size, isEmpty, containsKey
 * and put and after get, drops the matching map entries. Keys are held strongly as map keys, while
 * each Entry also keeps a soft reference to its key so cleanup can find which mapping to remove.
 */
package com.seldevia.fc.impl.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * HashMap with SoftReference Values
 */
public final class SoftValueMap<K,V> implements Map
{
    private final Map<K, Entry<K,V>> m_map;
    private final ReferenceQueue m_queue;

    public static class Entry<K,V> extends SoftReference
    {
        Entry(Object key, Object ref, ReferenceQueue refQueue)
        {
            super(ref, refQueue);
            this.m_key = new SoftReference(key);
        }

        public Object getKey()
        {
            return m_key.get();
        }

        private final Reference m_key;
    }

    public SoftValueMap()
    {
        this.m_map = new HashMap<K,Entry<K,V>>();
        this.m_queue = new ReferenceQueue();
    }

    public SoftValueMap(int initialCapacity)
    {
        this.m_map = new HashMap<K,Entry<K,V>>(initialCapacity);
        this.m_queue = new ReferenceQueue();
    }

    public SoftValueMap(int initialCapacity, float loadFactor)
    {
        this.m_map = new HashMap<K,Entry<K,V>>(initialCapacity, loadFactor);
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
        // Tests the Entry wrapper, not its referent, so a key whose value was reclaimed but not
        // yet polled from the queue still reports true.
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
        throw new RuntimeException("Feature is not implemented");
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
        throw new RuntimeException("Feature is not implemented");
    }

    public Object get(Object key)
    {
        Entry ref = this.m_map.get(key);
        this.cleanup();
        // Null comes back both for a missing key and for a value that was already reclaimed.
        return ref != null ? ref.get() : null;
    }

    public Object remove(Object key)
    {
        Entry entry = this.m_map.remove(key);
        Object removedObject = null;
        if(entry != null)
        {
	       	removedObject = entry.get();
	       	// Clearing the removed Entry drops its hold on the value.
	       	entry.clear();
        }
        return removedObject;
    }

    public Object put(Object key, Object value)
    {
        this.cleanup();
        // Returns the previous value, as Map.put does, not the old Entry wrapper.
        Entry ref = this.m_map.put((K)key, new Entry(key, value, this.m_queue));
        return ref != null ? ref.get() : null;
    }

    public void cleanup()
    {
        Entry entry;
        while ((entry = (Entry)this.m_queue.poll()) != null)
        {
            Object key = entry.getKey();
            // The identity check keeps a stale Entry from removing a newer one: if put stored a
            // fresh value under the same key after the old one was reclaimed, the map holds a
            // different Entry and is left alone.
            if (key != null && this.m_map.get(key) == entry)
            {
                this.m_map.remove(key);
            }
        }
    }
	
}
