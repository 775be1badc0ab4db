package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Entry point of the client library: hands out session managers and sessions and lists the
 * repositories that the brokers know.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfClient
{
    /**
     * Takes no repository or credentials and declares no DfException, unlike the other methods
     * here.
     */
    public IDfSessionManager newSessionManager();

    public IDfSession newSession(String docbaseName, IDfLoginInfo loginInfo) throws DfException;

    public IDfDocbaseMap getDocbaseMap() throws DfException;


    /**
     * Checks the credentials against the named repository; unlike newSession, it returns no
     * session.
     */
    public void authenticate(String docbaseName, IDfLoginInfo loginInfo) throws DfException;

    /**
     * Name of the repository that holds the object, from the repository id within the object id.
     */
    public String getDocbaseNameFromId(IDfId objectId) throws DfException;

    public void setPrincipalSupport(IDfPrincipalSupport principalSupport);
}
