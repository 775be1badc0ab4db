/*
 * Caches key-value pairs up to a size limit, loading misses through an ObjectFetcher and demoting
 * rarely used, long-unfetched entries to weak references instead of evicting them. put and get
 * share an access counter that stamps each entry, and each entry keeps its own use counter;
 * together these give each strong entry a score during cleanup. Cleanup is tried from put once the
 * map exceeds its size, and runs only if enough distinct keys were inserted since the last pass.
 * It drops entries whose weak referent was collected, sorts the rest into score buckets and
 * weakens entries from the highest bucket down. A get on a weakened entry makes it strong again,
 * refetching if the value was already collected.
 */
package com.seldevia.fc.impl.util.caching;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// simple cache manager that scores its entries and, when the cache
// grows too large, turns the least significant ones into weak references

public class CacheManager
{

    /**
     * Holds one cached value, strongly or through a WeakReference, with the access count at which
     * it was stored and how many times it has been read.
     */
    private static class CacheEntry
    {

        public CacheEntry(Object key, Object chachedObject,
                long fetchAccessCounter)
        {
            this.m_key = key;
            this.m_cachedObject = chachedObject;
            this.m_isWeak = false;
            this.m_fetchAccessCounter = fetchAccessCounter;
            // Counting starts at one, so a fresh entry's score divisor is 1*1*size.
            this.m_useCounter = 1;
        }

        public Object getKey()
        {
            return this.m_key;
        }

        public synchronized void retire(long accessCounter, int size)
        {
            // The wrapper lets the garbage collector reclaim the value once nothing outside the
            // cache holds it, while the entry and key stay in the map.
            this.m_cachedObject = new WeakReference(this.m_cachedObject);
            this.m_isWeak = true;
        }

        public synchronized void restore(Object object)
        {
            this.m_cachedObject = object;
            this.m_isWeak = false;
        }

        public Object getChachedObject(long accessCounter)
        {
            // Each read raises the use counter, which lowers the entry's later score.
            this.m_useCounter++;
            return getCachedObject();
        }

        public synchronized Object getCachedObject()
        {
            if (this.isWeak())
            {
                WeakReference wr = (WeakReference) this.m_cachedObject;
                // Null once the referent is collected; callers treat null as gone.
                return wr.get();
            }
            else
            {
                return this.m_cachedObject;
            }
        }

        public boolean isWeak()
        {
            return this.m_isWeak;
        }

        public int getUseCounter()
        {
            return this.m_useCounter;
        }

        public long getFetchAccessCounter()
        {
            return this.m_fetchAccessCounter;
        }

        public int calculateScore(long currentAccessCounter, int size,
                int multiplier)
        {
            // Use counts of ten or more all weigh 100. Example: size 100, multiplier 1000, stored
            // at access 0, now 500, use counter 2 (uc 4) gives 500000 / 400 = 1250; higher scores
            // mean older, less used entries, which are weakened first.
            int uc = (this.m_useCounter < 10) ? (this.m_useCounter * this.m_useCounter)
                    : 100;
            return (int) (((currentAccessCounter - this.m_fetchAccessCounter)
                    * multiplier) / (uc * size));
        }

        private Object m_key;
        private Object m_cachedObject;
        private int m_useCounter;
        private long m_fetchAccessCounter;
        private boolean m_isWeak;
    }

    public CacheManager(int size)
    {
        this(size, null);
    }

    public CacheManager(int size, ObjectFetcher fetcher)
    {
        this.m_size = size;
        this.m_optimalSize = (int) (0.75 * this.m_size);
        this.m_bucketNumber = INIT_BUCKET_NUMBER;
        // Without a fetcher, misses load null, which put ignores, so get returns null and stores
        // nothing.
        this.m_fetcher = (fetcher != null) ? fetcher : new NullObjectFetcher();
        this.m_cache = new HashMap();
        this.m_accessCounter = 0;
        // The first cleanup pass needs more than size distinct inserts; each later pass needs
        // another quarter of size.
        this.m_nextFreeupCache = this.m_size;
        this.m_insertObjectCounter = 0;
    }

    public void put(Object key, Object value)
    {
        if (value == null)
        {
            return;
        }

        // The current access count stamps the entry before the counter advances. Replacing an
        // existing key resets its use counter to one and makes it strong.
        CacheEntry entry = new CacheEntry(key, value, this.m_accessCounter++);
        boolean isExist;
        synchronized (this.m_cache)
        {
            isExist = this.m_cache.containsKey(key);
            this.m_cache.put(key, entry);
        }
        if (!isExist)
        {
            // Only new keys advance toward the cleanup threshold.
            this.m_insertObjectCounter++;
        }
        // Exceeding size only calls freeupCache, which itself checks the insert threshold.
        if (this.m_cache.size() > this.m_size)
        {
            freeupCache();
        }
    }

    public Object get(Object key)
    {
        CacheEntry entry;
        synchronized (this.m_cache)
        {
            entry = this.m_cache.get(key);
        }
        if (entry != null)
        {
            this.m_accessCounter++;
            Object value = entry.getChachedObject(this.m_accessCounter);

            if (entry.isWeak())
            {
                // make the reference strong again if the value is still there
                if (value != null)
                {
                    entry.restore(value);
                }
                else
                {
                    // value already dereferenced
                    value = this.m_fetcher.get(key);
                    // restore stores a fresh entry without counting an insert or running cleanup;
                    // if the fetch also returns null, the cleared weak entry stays until the next
                    // cleanup pass removes it.
                    restore(key, value);
                }
            }
            return value;
        }
        else
        {
            // value wasn't there lets create it
            Object value = this.m_fetcher.get(key);
            // put ignores a null value, so a failed fetch leaves no entry.
            this.put(key, value);
            return value;
        }
    }

    public void remove(Object key)
    {
        synchronized (this.m_cache)
        {
            // The insert counter is not lowered, so removals do not delay the next cleanup pass.
            this.m_cache.remove(key);
        }
    }

    public java.util.Set<Object> keySet()
    {
        synchronized (this.m_cache)
        {
            // Returns a copy taken under the lock, so callers can iterate while the cache changes.
            return new java.util.HashSet<Object>(this.m_cache.keySet());
        }
    }

    public int size()
    {
        return this.m_cache.size();
    }

    public synchronized void forceCacheCleanup()
    {
        // One below the insert count makes the threshold check in freeupCache pass, so a pass runs
        // even when the map is under size.
        this.m_nextFreeupCache = this.m_insertObjectCounter - 1;
        freeupCache();
    }

    private synchronized void freeupCache()
    {
        // only one thread should be calling this method
        // do quick check that we have enough change to need to throw out some
        // element
        if (this.m_insertObjectCounter > this.m_nextFreeupCache)
        {
            // contains elements stored in the cache that need to be thrown out
            List<Object> entryToDelete = new ArrayList<Object>();
            int weakCount = 0;
            // contains the elements already been giving weak references
            this.m_nextFreeupCache += (long) (0.25 * this.m_size);
            // when to schedule next clean up
            synchronized (this.m_cache)
            {
                // Strong entries are scored into m_bucketNumber buckets; weak entries are only
                // checked for a collected referent.
                java.util.Collection entries = this.m_cache.values();
                List[] bucketList = new List[this.m_bucketNumber];
                Iterator iter = entries.iterator();
                // score CacheEntries
                while (iter.hasNext())
                {
                    CacheEntry entry = (CacheEntry) iter.next();
                    // is it weak reference
                    if (entry.isWeak())
                    {
                        Object cachedObjeect = entry.getCachedObject();
                        if (cachedObjeect == null)
                        {
                            // already been de-referenced
                            entryToDelete.add(entry.getKey());
                        }
                        else
                        {
                            weakCount++;
                        }
                    }
                    else
                    {
                        int score = entry.calculateScore(this.m_accessCounter,
                                this.m_size, MULTIPLIER);
                        // Example: score 1250 with 100 buckets gives index 12; scores of 10000 and
                        // up share the last bucket.
                        int index = score / this.m_bucketNumber;
                        // we might get overflow
                        index = (index < this.m_bucketNumber) ? index
                                : this.m_bucketNumber - 1;
                        if (bucketList[index] == null)
                        {
                            // create list if not exists
                            bucketList[index] = new ArrayList();
                        }
                        bucketList[index].add(entry);
                    }
                }
                // delete auto GCd
                int endIndex = entryToDelete.size();
                // Collected entries are removed before counting how many to retire, so they count
                // toward the shrink.
                for (int index = 0; index < endIndex; index++)
                {
                    Object key = entryToDelete.get(index);
                    this.m_cache.remove(key);
                }

                // how many to retire
                int retireTotal = this.m_cache.size() - this.m_optimalSize;
                // Live weak entries count as already retired: size 100, optimal 75, 101 entries
                // and 10 weak give retireTotal 26, so 16 strong entries are weakened.
                if (retireTotal < 1 || retireTotal < weakCount)
                {
                    // make no sense to retire
                    return;
                }

                int retireCounter = weakCount;
                int index = this.m_bucketNumber - 1;
                // Walks buckets from highest score down, weakening entries in list order until the
                // count is met; nothing is removed here.
                while ((index > -1) && (retireTotal > retireCounter))
                {
                    List retireList = bucketList[index];
                    if (retireList != null)
                    {
                        int size = retireList.size();
                        int retireIndex = 0;
                        while ((retireIndex < size)
                                && (retireTotal > retireCounter))
                        {
                            CacheEntry entry = (CacheEntry) retireList
                                    .get(retireIndex);
                            retireCounter++;
                            retireIndex++;
                            entry.retire(this.m_accessCounter, this.m_size);
                        }
                    }
                    index--;
                }
            }// synchronized
        }// enough activity
    }

    /**
     * The fresh entry gets use counter one and the current access stamp, and the insert counter is
     * left alone.
     */
    private void restore(Object key, Object value)
    {
        if (value == null)
        {
            return;
        }
        // restore into cache do cache clean up later
        CacheEntry entry = new CacheEntry(key, value, this.m_accessCounter);
        synchronized (this.m_cache)
        {
            this.m_cache.put(key, entry);
        }
    }

    private int m_size;
    /**
     * Target map size after retiring, three quarters of m_size.
     */
    private int m_optimalSize;
    private final Map<Object, CacheEntry> m_cache;
    /**
     * Clock advanced by each put and each get hit; entry stamps and scores are measured against
     * it.
     */
    private long m_accessCounter;

    /**
     * Insert count that must be passed before the next cleanup pass runs.
     */
    private long m_nextFreeupCache;
    private long m_insertObjectCounter;

    private ObjectFetcher m_fetcher;
    private static final int MULTIPLIER = 1000;

    private static final int INIT_BUCKET_NUMBER = 100;
    /**
     * Both the number of score buckets and the divisor that maps a score to one.
     */
    private int m_bucketNumber;
}
