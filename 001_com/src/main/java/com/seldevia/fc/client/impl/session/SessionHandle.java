package com.seldevia.fc.client.impl.session;

/**
 * A session as a session manager hands it out; it stands for the session that it was given for.
 */
public interface SessionHandle extends ISession
{
}
