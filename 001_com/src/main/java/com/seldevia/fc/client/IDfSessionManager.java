/*
 * Holds login identities per docbase and hands out sessions for them, along with a principal name
 * and a locale. It also runs a transaction (begin, commit, abort and a rollback-only flag) and
 * gives access to statistics, configuration, an event listener and a scope manager. Identities are
 * set, checked and cleared by docbase name. Sessions come from getSession or newSession and are
 * given back with release.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfSessionManager
{
    public static final String ALL_DOCBASES = "*";

    public abstract void setPrincipalName(String principalName);

    public abstract String getPrincipalName();

    public abstract void setLocale(String locale);

    public abstract String getLocale();

    public abstract void setIdentity(String docbaseName, IDfLoginInfo loginInfo)
        throws DfServiceException;

    public abstract IDfLoginInfo getIdentity(String docbaseName);

    public abstract boolean hasIdentity(String docbaseName);

    public abstract void clearIdentity(String docbaseName);

    public abstract void clearIdentities();

    public abstract void flushSessions();

    public abstract void authenticate(String docbaseName)
        throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException;

    /**
     * getSession and newSession declare the same four checked exceptions as authenticate, so
     * identity, authentication, principal and service failures surface the same way whichever call
     * is used.
     */
    public abstract IDfSession getSession(String docbaseName)
        throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException;

    public abstract IDfSession newSession(String docbaseName)
        throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException;

    public abstract void release(IDfSession session);

    public abstract void beginTransaction()
        throws DfServiceException;

    public abstract void commitTransaction()
        throws DfServiceException;

    public abstract void abortTransaction()
        throws DfServiceException;

    public abstract boolean isTransactionActive();

    public abstract void setTransactionRollbackOnly();

    public abstract boolean getTransactionRollbackOnly();

    public abstract void beginClientControl();

    public abstract void endClientControl()
        throws DfServiceException;

    public abstract IDfSessionManagerStatistics getStatistics();

    public abstract IDfSessionManagerConfig getConfig();

    /**
     * setListener returns an IDfSessionManagerEventListener, so the caller can keep the value
     * handed back when a new listener is installed.
     */
    public abstract IDfSessionManagerEventListener setListener(IDfSessionManagerEventListener listener);

    public abstract IDfScopeManager getScopeManager();
}
