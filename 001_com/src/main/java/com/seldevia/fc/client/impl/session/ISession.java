package com.seldevia.fc.client.impl.session;

import com.seldevia.fc.client.IDfSession;

/**
 * Implementation-side view of a session.
 */
public interface ISession extends IDfSession
{
}
