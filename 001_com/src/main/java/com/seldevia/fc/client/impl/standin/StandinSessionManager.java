/*
 * Keeps login identities by repository name, falling back to an ALL_DOCBASES identity. It caches
 * one shared session per repository and keeps reference counts keyed by session identity.
 * getSession reuses the cached session unless its identity no longer matches, and otherwise logs
 * in through SessionHandler.open and caches the result. release lowers the count, and a cached
 * session at zero stays idle until dropIdle removes it. beginTransaction takes a snapshot of every
 * repository the broker lists, abortTransaction restores those snapshots, and commitTransaction
 * only discards them. The methods that touch this state are synchronized on the manager.
 */
package com.seldevia.fc.client.impl.standin;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfIdentityException;
import com.seldevia.fc.client.DfPrincipalException;
import com.seldevia.fc.client.DfServiceException;
import com.seldevia.fc.client.IDfPrincipalSupport;
import com.seldevia.fc.client.IDfScopeManager;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSessionManagerConfig;
import com.seldevia.fc.client.IDfSessionManagerEventListener;
import com.seldevia.fc.client.IDfSessionManagerStatistics;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import repository.standin.Broker;
import repository.standin.Repository;
import repository.standin.StandinException;

/**
 * Session manager over the stand-in repositories: it keeps one login identity per repository (or
 * one for all, {@link #ALL_DOCBASES}), logs in on first use and shares one session per repository
 * among its callers, counting getSession against release.
 */
public final class StandinSessionManager implements IDfSessionManager
{
    /**
     * Keys are repository names exactly as given, so matching is case-sensitive; ALL_DOCBASES is
     * stored here like any other name.
     */
    private final Map<String, IDfLoginInfo> m_identities = new LinkedHashMap<>();
    private final Map<String, IDfSession> m_sessions = new LinkedHashMap<>();
    /**
     * An IdentityHashMap counts each session object separately, whatever its equals does. A count
     * of 0 means the session is cached but idle.
     */
    private final Map<IDfSession, Integer> m_references = new IdentityHashMap<>();
    private String m_principalName;
    private String m_locale;
    /**
     * A non-null map means a transaction is active. It maps each repository to the snapshot taken
     * when the transaction began.
     */
    private Map<Repository, Object> m_transaction;
    private boolean m_rollbackOnly;
    private IDfSessionManagerConfig m_config;

    public synchronized void setPrincipalName(String principalName)
    {
        m_principalName = principalName;
    }

    public synchronized String getPrincipalName()
    {
        return m_principalName;
    }

    public synchronized void setLocale(String locale)
    {
        m_locale = locale;
    }

    public synchronized String getLocale()
    {
        return m_locale;
    }

    public synchronized void setIdentity(String docbaseName, IDfLoginInfo loginInfo) throws DfServiceException
    {
        // A second identity for the same name fails even when the credentials are the same, so
        // clearIdentity must come first.
        if (m_identities.containsKey(docbaseName))
            throw DfServiceException.newDuplicateIdentityException(docbaseName, loginInfo.getUser());
        m_identities.put(docbaseName, new DfLoginInfo(loginInfo));
    }

    public synchronized IDfLoginInfo getIdentity(String docbaseName)
    {
        IDfLoginInfo info = m_identities.get(docbaseName);
        // A name without its own identity uses the ALL_DOCBASES one. If only ALL_DOCBASES is set,
        // getIdentity("docs") returns that identity.
        return info != null ? info : m_identities.get(ALL_DOCBASES);
    }

    public synchronized boolean hasIdentity(String docbaseName)
    {
        return getIdentity(docbaseName) != null;
    }

    public synchronized void clearIdentity(String docbaseName)
    {
        m_identities.remove(docbaseName);
        // Only an idle cached session is dropped; a session that callers still hold stays cached.
        dropIdle(docbaseName);
    }

    public synchronized void clearIdentities()
    {
        m_identities.clear();
        // The keys are copied because dropIdle removes entries from m_sessions, and looping over
        // the live key set would throw ConcurrentModificationException.
        for (String docbaseName : new ArrayList<>(m_sessions.keySet()))
            dropIdle(docbaseName);
    }

    private void dropIdle(String docbaseName)
    {
        IDfSession session = m_sessions.get(docbaseName);
        // A session with no count entry is treated as count 0 and is dropped.
        if (session != null && m_references.getOrDefault(session, 0) == 0)
        {
            m_sessions.remove(docbaseName);
            m_references.remove(session);
        }
    }

    public synchronized void flushSessions()
    {
        for (String docbaseName : new ArrayList<>(m_sessions.keySet()))
            dropIdle(docbaseName);
    }

    public synchronized void authenticate(String docbaseName)
        throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException
    {
        // The session opened here is neither cached nor counted, so authenticate only checks that
        // a login succeeds.
        login(docbaseName);
    }

    private IDfSession login(String docbaseName)
        throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException
    {
        IDfLoginInfo identity = getIdentity(docbaseName);
        // Without an identity, the login falls back to the client's principal support. That needs
        // both principal support and a principal name set on this manager; otherwise
        // DfIdentityException is thrown. Principal sessions skip the broker lookup below.
        if (identity == null)
        {
            IDfPrincipalSupport principalSupport;
            try
            {
                principalSupport = ((DfClient)DfClient.getLocalClient()).getPrincipalSupport();
            }
            catch (DfException e)
            {
                throw new DfServiceException(e.getMessage());
            }
            if (principalSupport != null && m_principalName != null)
                return principalSupport.getSession(docbaseName, m_principalName);
            throw new DfIdentityException(docbaseName);
        }
        Repository repo;
        try
        {
            repo = Broker.getDefault().getRepository(docbaseName);
        }
        catch (StandinException e)
        {
            throw new DfServiceException(e.getMessage());
        }
        // The broker's null answer for a name it does not list is reported as a service exception.
        if (repo == null)
            throw new DfServiceException("Repository " + docbaseName + " is not listed by the broker");
        return SessionHandler.open(repo, identity, this);
    }

    public synchronized IDfSession getSession(String docbaseName)
        throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException
    {
        // a session serves the identity that it was opened with
        IDfSession session = m_sessions.get(docbaseName);
        IDfLoginInfo identity = getIdentity(docbaseName);
        // If the old session is still held, dropIdle leaves it in place, but the put below
        // replaces it in the cache. Its count stays, so its last release removes the count entry
        // instead of keeping it at 0.
        if (session != null && identity != null && !SessionHandler.of(session).isOpenedWith(identity))
        {
            dropIdle(docbaseName);
            session = null;
        }
        if (session == null)
        {
            session = login(docbaseName);
            m_sessions.put(docbaseName, session);
        }
        // merge starts the count at 1 or adds 1 to it. Two getSession calls give 2, and one
        // release brings it back to 1.
        m_references.merge(session, 1, Integer::sum);
        return session;
    }

    public synchronized IDfSession newSession(String docbaseName)
        throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException
    {
        // The session is not cached, so getSession never returns it. Its count starts at 1, and
        // one release removes the entry.
        IDfSession session = login(docbaseName);
        m_references.put(session, 1);
        return session;
    }

    public synchronized void release(IDfSession session)
    {
        // A session with no count entry is ignored, so releasing an uncached session a second time
        // does nothing.
        Integer count = m_references.get(session);
        if (count == null)
            return;
        // A cached session released at count 1 stays with count 0 for reuse, while an uncached one
        // at count 1 loses its entry.
        if (count > 1)
            m_references.put(session, count - 1);
        else if (m_sessions.containsValue(session))
            m_references.put(session, 0);
        else
            m_references.remove(session);
    }

    public synchronized void beginTransaction() throws DfServiceException
    {
        // Transactions do not nest.
        if (m_transaction != null)
            throw new DfServiceException("A transaction is already active");
        m_transaction = new LinkedHashMap<>();
        Broker broker = Broker.getDefault();
        // Only the repositories listed at this moment get a snapshot, so repositories the broker
        // lists later are not restored on abort.
        for (String name : broker.getRepositoryNames())
        {
            Repository repo = broker.getRepository(name);
            m_transaction.put(repo, repo.snapshot());
        }
        m_rollbackOnly = false;
    }

    public synchronized void commitTransaction() throws DfServiceException
    {
        if (m_transaction == null)
            throw new DfServiceException("No transaction is active");
        // The snapshots are restored before the exception is thrown, so the caller sees the
        // failure after the repositories are already rolled back.
        if (m_rollbackOnly)
        {
            abortTransaction();
            throw new DfServiceException("The transaction was marked rollback only and has been aborted");
        }
        // Commit keeps the changes made since begin and only drops the snapshots.
        m_transaction = null;
    }

    public synchronized void abortTransaction() throws DfServiceException
    {
        if (m_transaction == null)
            throw new DfServiceException("No transaction is active");
        // Each repository is restored to its snapshot, which undoes changes made since
        // beginTransaction.
        for (Map.Entry<Repository, Object> e : m_transaction.entrySet())
            e.getKey().restore(e.getValue());
        m_transaction = null;
        // The flag is cleared here and again by beginTransaction, so a later transaction does not
        // start marked rollback only.
        m_rollbackOnly = false;
    }

    public synchronized boolean isTransactionActive()
    {
        return m_transaction != null;
    }

    public synchronized void setTransactionRollbackOnly()
    {
        // The flag can be set while no transaction is active; beginTransaction clears it.
        m_rollbackOnly = true;
    }

    public synchronized boolean getTransactionRollbackOnly()
    {
        return m_rollbackOnly;
    }

    public void beginClientControl()
    {
        throw new UnsupportedOperationException("IDfSessionManager.beginClientControl");
    }

    public void endClientControl() throws DfServiceException
    {
        throw new UnsupportedOperationException("IDfSessionManager.endClientControl");
    }

    public synchronized IDfSessionManagerStatistics getStatistics()
    {
        // The maps are copied under the lock, so the statistics show the manager as it was at this
        // call and do not follow later changes.
        final Map<String, IDfSession> sessions = new LinkedHashMap<>(m_sessions);
        final Map<IDfSession, Integer> references = new IdentityHashMap<>(m_references);
        final Map<String, IDfLoginInfo> identities = new LinkedHashMap<>(m_identities);
        return new IDfSessionManagerStatistics()
        {
            /** This manager keeps its sessions and hands them out again by repository: it pools them. */
            public boolean isSessionPoolActive()
            {
                return true;
            }

            public boolean hasActiveSessions()
            {
                // True when any session, cached or opened by newSession, has a count above 0.
                for (Integer count : references.values())
                {
                    if (count > 0)
                        return true;
                }
                return false;
            }

            public Iterator getDocbases()
            {
                // Lists only repositories that have a cached session; a repository used only
                // through newSession does not appear.
                return sessions.keySet().iterator();
            }

            public Iterator getIdentities(String docbaseName)
            {
                // Only a repository's own identity is returned; unlike getIdentity, there is no
                // ALL_DOCBASES fallback.
                IDfLoginInfo info = identities.get(docbaseName);
                return info == null ? Collections.emptyIterator() : Collections.singletonList(info).iterator();
            }

            public Iterator getSessions(String docbaseName)
            {
                List<IDfSession> result = new ArrayList<>();
                if (sessions.containsKey(docbaseName))
                    result.add(sessions.get(docbaseName));
                return result.iterator();
            }

            public int getReferenceCount(IDfSession session)
            {
                return references.getOrDefault(session, 0);
            }
        };
    }

    /** The manager's settings: time_zone (the client's, at first) and locale. */
    public synchronized IDfSessionManagerConfig getConfig()
    {
        // The row is built once, on first call, from the JVM's default time zone and locale.
        // setLocale does not change it.
        if (m_config == null)
        {
            Map<String, List<String>> row = new LinkedHashMap<>();
            row.put("time_zone", new ArrayList<>(Collections.singletonList(TimeZone.getDefault().getID())));
            row.put("locale", new ArrayList<>(Collections.singletonList(Locale.getDefault().toString())));
            List<StandinAttr> attrs = Arrays.asList(new StandinAttr("time_zone", "string", false, 0),
                                                    new StandinAttr("locale", "string", false, 0));
            m_config = (IDfSessionManagerConfig)ObjectHandler.newRow(null, row, attrs, IDfSessionManagerConfig.class);
        }
        return m_config;
    }

    public IDfSessionManagerEventListener setListener(IDfSessionManagerEventListener listener)
    {
        throw new UnsupportedOperationException("IDfSessionManager.setListener");
    }

    public IDfScopeManager getScopeManager()
    {
        throw new UnsupportedOperationException("IDfSessionManager.getScopeManager");
    }
}
