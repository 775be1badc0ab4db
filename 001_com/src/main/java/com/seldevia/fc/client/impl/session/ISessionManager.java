/*
 * Adds internal operations to the public session manager contract: getting a dynamic session
 * handle by docbase name, reading client information, and checking or popping scopes on sessions.
 */
package com.seldevia.fc.client.impl.session;

import com.seldevia.fc.client.IDfScope;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.ScopeBoundary;
import com.seldevia.fc.client.impl.connection.docbase.ClientInfo;
import com.seldevia.fc.common.DfException;

/**
 * Client code is not permitted to implement ISessionManager.
 */
public interface ISessionManager extends IDfSessionManager
{
    SessionHandle getDynamicSession(String docbaseName);

    ClientInfo getClientInfo();

    boolean isScopeTemplateInUse(ScopeBoundary boundary) throws DfException;

    void popScopeOnSessions(IDfScope scope) throws DfException;
}
