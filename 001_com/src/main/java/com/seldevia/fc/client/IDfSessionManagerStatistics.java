/*
 * Gives a read-only view of a session manager. It reports whether pooling is active and whether
 * any sessions are active, and offers raw iterators over docbases and, for each docbase name, over
 * identities and sessions. It also gives a reference count for each session.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.Iterator;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfSessionManagerStatistics
{
    public abstract boolean isSessionPoolActive();

    public abstract boolean hasActiveSessions();

    public abstract Iterator getDocbases();

    public abstract Iterator getIdentities(String docbaseName);

    public abstract Iterator getSessions(String docbaseName);

    public abstract int getReferenceCount(IDfSession session);
}
