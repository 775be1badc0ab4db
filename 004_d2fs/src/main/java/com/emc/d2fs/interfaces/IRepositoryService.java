package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.app_info.AppInfo;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.location.NetworkLocation;
import com.emc.d2fs.models.repository.Repository;

import java.util.List;

/**
 * Service contract for repository discovery and session management. Some methods take a plain
 * serverContext string instead of a user Context, so they can run before a user session exists.
 * These are getNetworkLocations, getRepository and getAppInfo. getRepositories takes no context at
 * all. checkLoginUserName returns an empty string, not null, for an unauthenticated session.
 * release and cleanupSearchData act on lists of session contexts, so a single call can clean up
 * several sessions.
 */
public interface IRepositoryService extends ID2fsService {

    /**
     * Returns the list of active repositories that are running.
     *
     * @return List of Repository objects
     * @throws Exception
     */
    public List<Repository> getRepositories() throws Exception;

    /**
     * Returns the list of network locations that are available for a particular server context
     *
     * @param serverContext Server context
     * @return List of NetworkLocations
     * @throws Exception
     */
    public List<NetworkLocation> getNetworkLocations(String serverContext) throws Exception;

    /**
     * Returns the Repository object for a particular serverContext
     *
     * @param serverContext Server context
     * @return Repository item
     * @throws Exception
     */
    public Repository getRepository(String serverContext) throws Exception;

    /**
     * Validate if the user is logged in the passed context
     *
     * @param context User context
     * @return True if the user is logged in false otherwise
     * @throws Exception
     */
    public boolean checkLogin(Context context) throws Exception;

    /**
     * Returns the log out redirect URL as a string.
     *
     * @param context User context
     * @return Logout redirect URL
     * @throws Exception
     */
    public String getLogoutRedirectURL(Context context) throws Exception;

    /**
     * Releases the list of given session contexts and cleans up resources in D2FS
     *
     * @param releaseContextList List of D2FS session contexts.
     * @return True if successful, false otherwise
     * @throws Exception
     */
    public boolean release(List<Context> releaseContextList) throws Exception;

    /**
     * Cleanup the POST search session data.
     *
     * @param sourceContext User context with user authentication.
     * @param sessionList   Array of session ids.
     * @throws Exception
     */
    void cleanupSearchData(Context sourceContext, List<Context> sessionList) throws Exception;

    /**
     * Set the Kerberos SPN for alternative account
     *
     * @param krbWebAppSPN kerberos web app SPN
     * @throws Exception
     */
    void setKrbWebAppSPN(String krbWebAppSPN) throws Exception;

    /**
     * Generate a Documentum ticket.
     *
     * @param sessionKey Session key.
     * @return The list of key/value attribute pairs.
     * @throws Exception
     */
    List<Attribute> generateDMTicket(Context sessionKey) throws Exception;

    /**
     * Checks to see whether the specified session key has been authenticated and returns the user name in the format domain\\loginname.
     *
     * @param sessionKey not null
     * @return fully qualified user name of authenticated session or empty string if the session has not been authenticated.
     * @throws Exception
     */
    String checkLoginUserName(Context sessionKey) throws Exception;

    /**
     * Returns the user name of login user and exception raised by api
     *
     * @param sessionKey : User context
     * @return return the user name of the current session
     * @throws Exception
     */
    String getUserLoginName(Context sessionKey) throws Exception;

    /**
     * Returns the repository name based on the provided object Id
     *
     * @param sessionKey User context
     * @param objectId   Object Id of the repository
     * @return Repository name
     * @throws Exception
     */
    String getRepositoryNameFromId(Context sessionKey, String objectId) throws Exception;

    /**
     * Returns the AppInfo object for a particular serverContext
     *
     * @param serverContext Server context
     * @return AppInfo item
     * @throws Exception
     */
    AppInfo getAppInfo(String serverContext) throws Exception;

}
