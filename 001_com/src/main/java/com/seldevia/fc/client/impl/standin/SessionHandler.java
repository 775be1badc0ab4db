package com.seldevia.fc.client.impl.standin;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import repository.standin.QueryResult;
import repository.standin.Repository;
import repository.standin.StandinException;
import repository.standin.TypeDef;

/**
 * The handler behind IDfSession: one logged-in user on one stand-in repository. It finds,
 * creates and describes objects through the repository and hands them out as attribute-map
 * proxies ({@link ObjectHandler}).
 */
public final class SessionHandler implements InvocationHandler
{
    /**
     * Shared by all sessions, so ids run s1, s2 and onwards, unique within the class.
     */
    private static final AtomicInteger s_sessionCount = new AtomicInteger();

    private final Repository m_repo;
    private final String m_userName;
    private final IDfLoginInfo m_loginInfo;
    private final IDfSessionManager m_manager;
    private final String m_sessionId;
    private final IDfSession m_proxy;
    /**
     * Cleared by disconnect and reported by isConnected.
     */
    private boolean m_connected = true;
    /**
     * The repository snapshot of the open transaction, or null when none is open.
     */
    private Object m_transaction;

    SessionHandler(Repository repo, String userName, IDfLoginInfo loginInfo, IDfSessionManager manager)
    {
        m_repo = repo;
        m_userName = userName;
        m_loginInfo = loginInfo;
        m_manager = manager;
        m_sessionId = "s" + s_sessionCount.incrementAndGet();
        m_proxy = (IDfSession)Proxy.newProxyInstance(SessionHandler.class.getClassLoader(),
                                                     new Class<?>[] { IDfSession.class }, this);
    }

    /**
     * Logs the user in on the repository (a password or a login ticket) and opens a session;
     * manager is the session manager that hands the session out, null for none.
     */
    public static IDfSession open(Repository repo, IDfLoginInfo loginInfo, IDfSessionManager manager)
        throws DfAuthenticationException
    {
        String userName;
        try
        {
            // The session's user is the name that authenticate returns, not the one given in the
            // login info.
            userName = repo.authenticate(loginInfo.getUser(), loginInfo.getPassword());
        }
        catch (StandinException e)
        {
            // Every authentication failure is reported with the repository name only; the cause is
            // dropped.
            throw new DfAuthenticationException(repo.getName());
        }
        return new SessionHandler(repo, userName, loginInfo, manager).m_proxy;
    }

    /** The handler of a session that this runtime opened, or null for another object. */
    public static SessionHandler of(Object session)
    {
        // Accepts any object: a non-proxy, or a proxy with another kind of handler, gives null.
        if (session != null && Proxy.isProxyClass(session.getClass()))
        {
            InvocationHandler handler = Proxy.getInvocationHandler(session);
            if (handler instanceof SessionHandler)
                return (SessionHandler)handler;
        }
        return null;
    }

    /** True when the session was opened with the user and password of the login info. */
    boolean isOpenedWith(IDfLoginInfo loginInfo)
    {
        // Compares through a copy of the stored login info.
        return new DfLoginInfo(m_loginInfo).matches(loginInfo);
    }

    Repository repo()
    {
        return m_repo;
    }

    String userName()
    {
        return m_userName;
    }

    IDfSession proxy()
    {
        return m_proxy;
    }

    /** Runs a query statement as the session's user and returns its rows. */
    public Object query(String dql) throws DfException
    {
        try
        {
            QueryResult result = m_repo.query(dql, m_userName);
            // The rows become a collection whose cursor starts before the first row.
            return CollectionHandler.newCollection(this, result);
        }
        catch (StandinException e)
        {
            // The statement is appended to the message so the failing query shows.
            throw new DfException(e.getMessage() + " [" + dql + "]");
        }
    }

    Object typeProxy(String typeName)
    {
        Map<String, List<String>> row = m_repo.getTypeRow(typeName);
        // An unknown type gives null rather than an exception.
        return row == null ? null : ObjectHandler.newObject(this, row, false);
    }

    Object formatProxy(String formatName)
    {
        return objectWhere("dm_format", "name", formatName);
    }

    private Object objectWhere(String typeName, String attrName, String value)
    {
        // When the type is absent there is nothing to search, so the result is null rather than an
        // error.
        if (m_repo.getType(typeName) == null)
            return null;
        Map<String, String> key = new LinkedHashMap<>();
        key.put(attrName, value);
        List<String> ids = m_repo.findIds(typeName, key);
        // When several objects match, the first id returned wins.
        return ids.isEmpty() ? null : ObjectHandler.newObject(this, m_repo.getObject(ids.get(0)), false);
    }

    private Object firstOf(String typeName)
    {
        if (m_repo.getType(typeName) == null)
            return null;
        List<String> ids = m_repo.findIds(typeName, new LinkedHashMap<>());
        return ids.isEmpty() ? null : ObjectHandler.newObject(this, m_repo.getObject(ids.get(0)), false);
    }

    /** An attribute of the repository's configuration object of the type (docbase or server config). */
    private String configValue(String typeName, String attrName) throws DfException
    {
        // A missing type and a missing configuration object are both reported as no such object.
        List<String> ids = m_repo.getType(typeName) == null ? Collections.<String>emptyList()
            : m_repo.findIds(typeName, new LinkedHashMap<>());
        if (ids.isEmpty())
            throw new DfException("The repository has no " + typeName + " object");
        // Only the first value of the attribute is returned.
        return ObjectHandler.first(m_repo.getObject(ids.get(0)).get(attrName));
    }

    private Object object(IDfId id) throws DfException
    {
        // A null id and an unknown id both raise DfIdNotFoundException; a null id is reported as
        // DF_NULLID.
        Map<String, List<String>> values = id == null ? null : m_repo.getObject(id.getId());
        if (values == null)
            throw new DfIdNotFoundException(id == null ? DfId.DF_NULLID : id);
        return ObjectHandler.newObject(this, values, false);
    }

    private String idByQualification(String qualification) throws DfException
    {
        QueryResult result;
        try
        {
            // The qualification follows "from": "dm_document where object_name = 'a'" becomes
            // "select r_object_id from dm_document where object_name = 'a'".
            result = m_repo.query("select r_object_id from " + qualification, m_userName);
        }
        catch (StandinException e)
        {
            throw new DfException(e.getMessage() + " [" + qualification + "]");
        }
        // Only the first row's id counts; the result is null when nothing matches.
        return result.getRows().isEmpty() ? null : ObjectHandler.first(result.getRows().get(0).get("r_object_id"));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        Object[] a = args == null ? new Object[0] : args;
        try
        {
            // Dispatch uses the name alone, so all overloads of a member share one case.
            return dispatch(method.getName(), a);
        }
        catch (StandinException e)
        {
            // Repository errors raised during dispatch surface as DfException with the same
            // message.
            throw new DfException(e.getMessage());
        }
    }

    private Object dispatch(String name, Object[] a) throws DfException
    {
        switch (name)
        {
            case "equals":
                return a[0] == m_proxy;
            case "hashCode":
                return System.identityHashCode(this);
            case "toString":
                return "session " + m_sessionId + " of " + m_userName + " on " + m_repo.getName();
            case "getObject":
                return object((IDfId)a[0]);
            // Behaves exactly as getObject.
            case "getObjectWithCaching":
                return object((IDfId)a[0]);
            case "getObjectByQualification":
            {
                String id = idByQualification((String)a[0]);
                return id == null ? null : object(new DfId(id));
            }
            case "getIdByQualification":
            {
                String id = idByQualification((String)a[0]);
                // No match gives DF_NULLID here, but null from getObjectByQualification.
                return id == null ? DfId.DF_NULLID : new DfId(id);
            }
            case "getObjectByPath":
            case "getFolderByPath":
            {
                // Both members resolve the path the same way; the result is not checked to be a
                // folder.
                String id = m_repo.getIdByPath((String)a[0]);
                return id == null ? null : object(new DfId(id));
            }
            case "newObject":
                // The type is checked first, so an unknown type gives a DfException that names it.
                if (m_repo.getType((String)a[0]) == null)
                    throw new DfException("Type " + a[0] + " does not exist");
                return ObjectHandler.newObject(this, m_repo.newObject((String)a[0], m_userName), true);
            case "getUser":
                // A null name looks up the session's own user.
                return objectWhere("dm_user", "user_name", a[0] == null ? m_userName : (String)a[0]);
            case "getUserByLoginName":
                return objectWhere("dm_user", "user_login_name", (String)a[0]);
            case "getGroup":
                return objectWhere("dm_group", "group_name", (String)a[0]);
            case "getType":
                return typeProxy((String)a[0]);
            case "getFormat":
                return formatProxy((String)a[0]);
            case "getTypeDescription":
                // A null second argument asks for the type's entry; otherwise the entry of that
                // attribute is returned.
                return ddInfo((String)a[0], (String)a[1]);
            case "newWorkflowBuilder":
                return WorkflowHandler.newBuilder(this, (IDfId)a[0]);
            case "getRelationType":
                return objectWhere("dm_relation_type", "relation_name", (String)a[0]);
            case "getDocbaseConfig":
                return firstOf("dm_docbase_config");
            case "getServerConfig":
                return firstOf("dm_server_config");
            case "getLoginUserName":
                return m_userName;
            case "getLoginInfo":
                return new DfLoginInfo(m_loginInfo);
            case "getDocbaseName":
                return m_repo.getName();
            case "getDocbaseId":
                return m_repo.getId();
            case "getDBMSName":
                return configValue("dm_docbase_config", "r_dbms_name");
            case "getServerVersion":
                return configValue("dm_server_config", "r_server_version");
            case "getDocbaseOwnerName":
                return m_repo.getOwner();
            case "getSessionId":
                return m_sessionId;
            case "getSessionManager":
                return m_manager;
            case "getClient":
                return DfClient.getLocalClient();
            case "isConnected":
                return m_connected;
            case "disconnect":
                m_connected = false;
                return null;
            case "isTransactionActive":
                // Also true while the session manager reports a transaction, even if none was
                // begun on this session.
                return m_transaction != null || (m_manager != null && m_manager.isTransactionActive());
            case "beginTrans":
                // A second beginTrans fails, so one snapshot at most is held.
                if (m_transaction != null)
                    throw new DfException("A transaction is already active on session " + m_sessionId);
                m_transaction = m_repo.snapshot();
                return null;
            case "commitTrans":
                // Commit only drops the snapshot, because changes reach the repository as they are
                // made.
                m_transaction = null;
                return null;
            case "abortTrans":
                // Abort with no open transaction changes nothing.
                if (m_transaction != null)
                    m_repo.restore(m_transaction);
                m_transaction = null;
                return null;
            case "resolveAlias":
                // Only the second argument, the alias reference, is used.
                return resolveAlias((String)a[1]);
            case "getLoginTicket":
                return m_repo.newTicket(m_userName);
            case "getLoginTicketForUser":
            case "getLoginTicketEx":
                // A null user name gives a ticket for the session's own user.
                return m_repo.newTicket(a[0] == null ? m_userName : (String)a[0]);
            case "flush":
            case "flushCache":
            case "flushObject":
                // the stand-in keeps no client-side cache: there is nothing to drop
                return null;
            default:
                break;
        }
        // Every member without a case throws, naming the member.
        throw new UnsupportedOperationException("IDfSession." + name);
    }

    /**
     * The value of an alias "%set.name": the alias_value beside name in the alias_name of the
     * alias set (type dm_alias_set) named set; null when the set holds no such alias, an
     * exception when there is no such set.
     */
    private String resolveAlias(String scopeAlias) throws DfException
    {
        // Example: "%acl_set.owner" gives dot 8, so the set name is "acl_set" and the alias name
        // is "owner".
        int dot = scopeAlias == null ? -1 : scopeAlias.indexOf('.');
        if (dot < 0 || !scopeAlias.startsWith("%"))
            throw new DfException("Alias " + scopeAlias + " names no alias set");
        String setName = scopeAlias.substring(1, dot);
        String aliasName = scopeAlias.substring(dot + 1);
        List<String> ids = m_repo.getType("dm_alias_set") == null ? Collections.<String>emptyList()
            : m_repo.findIds("dm_alias_set", Collections.singletonMap("object_name", setName));
        if (ids.isEmpty())
            throw new DfException("Alias set " + setName + " does not exist");
        Map<String, List<String>> set = m_repo.getObject(ids.get(0));
        List<String> names = set.get("alias_name");
        List<String> values = set.get("alias_value");
        // alias_name and alias_value are parallel lists: the alias's index in one picks its value
        // in the other.
        int i = names == null ? -1 : names.indexOf(aliasName);
        return i < 0 || values == null || i >= values.size() ? null : values.get(i);
    }

    /**
     * The data dictionary's information on a type (type dmi_dd_type_info) or, when attrName is not
     * null, on one of its attributes (type dmi_dd_attr_info): the entry of the type or of its
     * nearest super type that has one, else an entry with every value at its default.
     */
    private Object ddInfo(String typeName, String attrName) throws DfException
    {
        if (m_repo.getType(typeName) == null)
            throw new DfException("Type " + typeName + " does not exist");
        String infoType = attrName == null ? "dmi_dd_type_info" : "dmi_dd_attr_info";
        // Walks from the type up through its super types; the first level that has an entry wins.
        for (TypeDef t = m_repo.getType(typeName); t != null; t = t.getSuperType())
        {
            Map<String, String> key = new LinkedHashMap<>();
            key.put("type_name", t.getName());
            if (attrName != null)
                key.put("attr_name", attrName);
            List<String> ids = m_repo.findIds(infoType, key);
            if (!ids.isEmpty())
                return ObjectHandler.newObject(this, m_repo.getObject(ids.get(0)), false);
        }
        // When no level has an entry, a fresh object of the info type is returned, filled with the
        // asked type and attribute names.
        Map<String, List<String>> values = m_repo.newObject(infoType);
        values.put("type_name", new ArrayList<>(Collections.singletonList(typeName)));
        if (attrName != null)
            values.put("attr_name", new ArrayList<>(Collections.singletonList(attrName)));
        return ObjectHandler.newObject(this, values, true);
    }
}
