/*
 * Opens sessions and answers lookups for the repositories found through Broker.getDefault().
 * newSession and authenticate first resolve the repository name through repository(). That helper
 * turns a name the broker does not know into a DfServiceException, and turns a broker
 * StandinException into a DfException carrying the same message. getDocbaseMap and
 * getDocbaseNameFromId query the broker directly and convert its failures the same way. The only
 * changeable state is the principal support reference, which may be set and read from different
 * threads.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.client.impl.standin.SessionHandler;
import com.seldevia.fc.client.impl.standin.StandinSessionManager;
import com.seldevia.fc.client.impl.standin.StandinRows;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import repository.standin.Broker;
import repository.standin.Repository;
import repository.standin.StandinException;

/**
 * The client of this process: it hands out session managers and sessions on the repositories
 * that the broker lists (here the stand-in repositories of the data file).
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfClient implements IDfClient
{
    /**
     * Built once when the class loads; getLocalClient hands out this object, so every caller
     * shares it.
     */
    private static final DfClient s_localClient = new DfClient();

    /**
     * Volatile so that a principal support set on one thread is seen by every thread that reads it
     * afterwards.
     */
    private volatile IDfPrincipalSupport m_principalSupport;

    protected DfClient()
    {
    }

    /** The one client of this process. */
    public static IDfClient getLocalClient() throws DfException
    {
        return s_localClient;
    }

    public IDfSessionManager newSessionManager()
    {
        // Each call creates a new StandinSessionManager; this client keeps no reference to the
        // managers it creates.
        return new StandinSessionManager();
    }

    public IDfSession newSession(String docbaseName, IDfLoginInfo loginInfo) throws DfException
    {
        // The repository is resolved before anything is opened, so an unknown name fails with
        // DfServiceException and no session is started; null is passed as the third argument.
        return SessionHandler.open(repository(docbaseName), loginInfo, null);
    }

    public IDfDocbaseMap getDocbaseMap() throws DfException
    {
        try
        {
            // The map is built from the broker's current listing on every call. A StandinException
            // is reduced to a DfException that keeps only its message.
            return StandinRows.docbaseMap(Broker.getDefault());
        }
        catch (StandinException e)
        {
            throw new DfException(e.getMessage());
        }
    }

    public IDfTypedObject getClientConfig()
    {
        throw new UnsupportedOperationException("IDfClient.getClientConfig");
    }

    public void authenticate(String docbaseName, IDfLoginInfo loginInfo) throws DfException
    {
        // The lookup sits outside the try so that an unlisted repository surfaces as its
        // DfServiceException, not as a failed authentication.
        Repository repo = repository(docbaseName);
        try
        {
            repo.authenticate(loginInfo.getUser(), loginInfo.getPassword());
        }
        catch (StandinException e)
        {
            // Any StandinException from the repository becomes an authentication failure naming
            // only the repository; the original message is not carried over.
            throw new DfAuthenticationException(docbaseName);
        }
    }

    public String getDocbaseNameFromId(IDfId objectId) throws DfException
    {
        try
        {
            Broker broker = Broker.getDefault();
            // The broker's names are scanned in order, and the first repository whose id equals
            // the object id's repository id wins. For example, with names "a" and "b" whose ids
            // are 1 and 2, an id from repository 2 returns "b".
            for (String name : broker.getRepositoryNames())
            {
                if (broker.getRepository(name).getId().equals(objectId.getDocbaseId()))
                    return name;
            }
        }
        catch (StandinException e)
        {
            throw new DfException(e.getMessage());
        }
        // Reached when no listed repository matches, which includes a broker that lists no names.
        throw new DfException("No repository listed by the broker has the id " + objectId.getDocbaseId());
    }

    /**
     * Session managers of this client use the principal support to open sessions for a principal
     * name when they hold no identity for the repository.
     */
    public void setPrincipalSupport(IDfPrincipalSupport principalSupport)
    {
        m_principalSupport = principalSupport;
    }

    public IDfPrincipalSupport getPrincipalSupport()
    {
        return m_principalSupport;
    }

    private static Repository repository(String docbaseName) throws DfException
    {
        Repository repo;
        try
        {
            repo = Broker.getDefault().getRepository(docbaseName);
        }
        catch (StandinException e)
        {
            throw new DfException(e.getMessage());
        }
        // The broker returns null for a name it does not list. That case becomes a
        // DfServiceException, so callers of repository() never receive null.
        if (repo == null)
            throw new DfServiceException("Repository " + docbaseName + " is not listed by the broker");
        return repo;
    }
}
