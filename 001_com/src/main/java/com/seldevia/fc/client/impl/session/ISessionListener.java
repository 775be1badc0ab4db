package com.seldevia.fc.client.impl.session;

import com.seldevia.fc.common.IDfLoginInfo;

/**
 * Client code is not permitted to implement ISessionListener.
 */
interface ISessionListener
{
    /**
     * Called with the login info that was used to authenticate the given session.
     */
    void onAuthenticate(ISession session, IDfLoginInfo info);

    void onNoReferences(ISession session);

    /**
     * @return true if there are no delayed surrogates
    */
    boolean onDisconnect(ISession session);
}
