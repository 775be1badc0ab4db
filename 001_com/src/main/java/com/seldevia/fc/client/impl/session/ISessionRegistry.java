package com.seldevia.fc.client.impl.session;

import java.util.Collection;

/**
 * Maps keys to sessions. One key can map to several sessions, so entries can be removed either by
 * key or by session.
 */
public interface ISessionRegistry
{
    ISession getStrongHandle(Object key);

    ISession getWeakHandle(Object key);

    void put(Object key, ISession session);

    /**
     * Remove session(s) found under the given key.
     * Note that multiple sessions may have been mapped to the same key.
     */
    void remove(Object key);

    /**
     * Remove the mapping for the given session.
     * Note that a key may have been previously mapped to multiple sessions.  The designated session
     * should be removed from the mapping list associated with that key.
     */
    void remove(ISession session);

    Collection<Object> getAllKeys();

    Collection<ISession> getAllSessions();

    /**
     * Keys that implement FuzzyKey can match each other without being equal.
     */
    public static interface FuzzyKey
    {
        /** Two keys match if their session's docbases match and they have the same user name and password. */
        boolean matches(FuzzyKey other);
    }
}
