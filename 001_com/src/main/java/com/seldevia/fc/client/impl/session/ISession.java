package com.seldevia.fc.client.impl.session;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.tracing.IUserIdentifyingObject;

/**
 * Implementation-side view of a session; it names the users whose calls are traced.
 */
public interface ISession extends IDfSession, IUserIdentifyingObject
{
}
