package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A connection to one repository on behalf of one user: fetches, creates and finds objects, runs
 * transactions and hands out login tickets.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfSession
{
    public IDfPersistentObject getObject(IDfId objectId) throws DfException;

    /**
     * The result is the same object that getObject(objectId) fetches; the other arguments only
     * control how caching is used.
     */
    public IDfPersistentObject getObjectWithCaching(IDfId objectId, String typeNameHint, String className,
                                                    String currencyCheckValue, boolean usePersistentCache,
                                                    boolean useSharedCache) throws DfException;

    /**
     * The first object that the qualification (a query without "select ... from") finds, or null.
     */
    public IDfPersistentObject getObjectByQualification(String qualification) throws DfException;

    /**
     * Takes the same kind of qualification as getObjectByQualification but returns only the id.
     */
    public IDfId getIdByQualification(String qualification) throws DfException;

    /**
     * The object at a repository path such as /Cabinet/Folder/name, or null.
     */
    public IDfPersistentObject getObjectByPath(String objectPath) throws DfException;

    /**
     * The folder-typed form of getObjectByPath, for a path that names a folder.
     */
    public IDfFolder getFolderByPath(String folderPath) throws DfException;

    public IDfPersistentObject newObject(String typeName) throws DfException;

    public IDfUser getUser(String userName) throws DfException;

    public IDfUser getUserByLoginName(String loginName, String userOSDomain) throws DfException;

    public IDfGroup getGroup(String groupName) throws DfException;

    public IDfType getType(String typeName) throws DfException;

    /**
     * Data dictionary description of a type or of one of its attributes.
     */
    public IDfTypedObject getTypeDescription(String typeName, String attribute, IDfId policyId, String state)
        throws DfException;

    public IDfFormat getFormat(String formatName) throws DfException;

    public IDfRelationType getRelationType(String relationName) throws DfException;

    public IDfTypedObject getDocbaseConfig() throws DfException;

    public IDfTypedObject getServerConfig() throws DfException;

    public String resolveAlias(IDfId sysObject, String scopeAlias) throws DfException;

    public String getLoginUserName() throws DfException;

    public IDfLoginInfo getLoginInfo() throws DfException;

    public String getDocbaseName() throws DfException;

    public String getDocbaseId() throws DfException;

    public String getDocbaseOwnerName() throws DfException;

    public String getDBMSName() throws DfException;

    public String getServerVersion() throws DfException;

    public String getSessionId() throws DfException;

    /**
     * Declares no DfException, so it can be called on a session whose connection is gone.
     */
    public IDfSessionManager getSessionManager();


    /**
     * Declares no DfException, so callers can check the connection before calling disconnect or
     * anything else.
     */
    public boolean isConnected();

    public void disconnect() throws DfException;

    /**
     * A transaction opened by beginTrans stays open until commitTrans or abortTrans ends it; this
     * tells whether one is open now.
     */
    public boolean isTransactionActive() throws DfException;

    public void beginTrans() throws DfException;

    public void commitTrans() throws DfException;

    public void abortTrans() throws DfException;

    /**
     * A ticket for the logged-in user; getLoginTicketForUser and getLoginTicketEx name the user
     * explicitly.
     */
    public String getLoginTicket() throws DfException;

    /**
     * A ticket that logs the user in; scope is "server", "docbase" or "global", timeout in minutes.
     */
    public String getLoginTicketEx(String userName, String scope, int timeout, boolean singleUse,
                                   String serverName) throws DfException;

    /**
     * Takes only the user name; getLoginTicketEx also sets the scope, timeout, single use and
     * server.
     */
    public String getLoginTicketForUser(String userName) throws DfException;

    /**
     * Drops cached data of the given kind ("querycache", "aclcache", ...); the object name narrows it.
     */
    public void flush(String flushType, String cacheKey) throws DfException;

    public void flushCache(boolean discardChanged) throws DfException;

    public void flushObject(IDfId objectId) throws DfException;

    public IDfId dequeue(IDfId stampId) throws DfException;



    /**
     * The session's own configuration object (host name, locale, ...).
     */
    public IDfTypedObject getSessionConfig() throws DfException;

    /**
     * Checks the credentials against the repository without opening a new session.
     */
    public void authenticate(IDfLoginInfo loginInfo) throws DfException;

    /**
     * Runs a server method on an object; args, dataTypes and values are parallel lists.
     */
    public IDfCollection apply(String objectId, String functionName, IDfList args, IDfList dataTypes, IDfList values)
        throws DfException;

    /**
     * A builder for a workflow of the given process.
     */
    public IDfWorkflowBuilder newWorkflowBuilder(IDfId processId) throws DfException;
}
