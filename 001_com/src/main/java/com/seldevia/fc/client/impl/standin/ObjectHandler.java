/*
 * Answers every client object interface from one reflective invocation handler, built over a map
 * from attribute name to that attribute's list of string values. A call on the proxy goes to
 * invoke and then to dispatch for the typed-object members. For an object with a session it then
 * goes to persistent, which has sysobject, user, group, ACL and workflow branches; a dm_type row
 * goes to type instead. Last comes accessor, which maps getX, isX and setX names onto attributes,
 * and the UNHANDLED marker passes a call on to the next stage. Attribute writes change the map at
 * once and set the dirty flag. Content changes wait in a per-format map until save, checkin or
 * saveAsNew give them to the Repository with the attributes. After each save or checkin the map is
 * read back.
 */
package com.seldevia.fc.client.impl.standin;

import com.emc.common.dctm.objects.DfAclXPermit;
import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfVersionLabels;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.client.content.impl.ContentManager;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import repository.standin.Repository;
import repository.standin.StandinException;
import repository.standin.TypeDef;

/**
 * The one attribute-map handler behind every object interface that the client hands out over
 * the stand-in repository: typed objects, persistent objects, sysobjects, documents, folders,
 * users, groups, types, ACLs, query rows. It holds the object's attributes as a map of string
 * values and answers by method name: the IDfTypedObject accessors, the members with a behaviour
 * of their own (save, checkout, checkin, link, content, permits, virtual documents, ...), and the plain attribute
 * accessors of the object interfaces (getObjectName reads object_name, getFolderId(i) reads
 * i_folder_id, getKeywordsCount counts keywords, setTitle writes title, isHidden reads
 * a_is_hidden). A member that none of these handles throws UnsupportedOperationException with its
 * name.
 */
class ObjectHandler implements InvocationHandler
{
    /**
     * Marker that dispatch, persistent, sysObject, type, convert and accessor return when a member
     * is not theirs. Callers compare it by identity, so no value a member really returns can be
     * mistaken for it, including null.
     */
    static final Object UNHANDLED = new Object();

    /**
     * Prefix of every name in INTERFACES and of interfaceNamed's argument. A nested name such as
     * "distributed.IDfReference" resolves to a sub-package of this prefix.
     */
    private static final String PACKAGE = "com.seldevia.fc.client.";

    /** Object type, interface of its objects; a type without an entry takes its super type's. */
    private static final String[][] INTERFACES = {
        {"dm_document", "IDfDocument"}, {"dm_folder", "IDfFolder"}, {"dm_sysobject", "IDfSysObject"},
        {"dm_user", "IDfUser"}, {"dm_group", "IDfGroup"}, {"dm_acl", "IDfACL"}, {"dm_format", "IDfFormat"},
        {"dm_relation", "IDfRelation"}, {"dm_relation_type", "IDfRelationType"}, {"dmi_queue_item", "IDfQueueItem"},
        {"dm_process", "IDfProcess"}, {"dm_activity", "IDfActivity"}, {"dm_policy", "IDfPolicy"},
        {"dm_note", "IDfNote"}, {"dm_audittrail", "IDfAuditTrail"}, {"dm_workflow", "IDfWorkflow"},
        {"dmi_workitem", "IDfWorkitem"}, {"dm_type", "IDfType"}, {"dmi_package", "IDfPackage"},
        {"dm_reference", "distributed.IDfReference"}
    };

    /**
     * Replaced by setSessionManager; most persistent members need it non-null, and dispatch sends
     * no call to persistent while it is null.
     */
    SessionHandler m_session;
    /**
     * Null for rows. attr then names "this row" in its error, and dispatch skips the dm_type
     * branch.
     */
    String m_typeName;
    /**
     * Replaced as a whole by reload, so a list that values handed out before a reload no longer
     * belongs to the object.
     */
    Map<String, List<String>> m_values;
    /**
     * The order here is the attribute index that getAttr(int), findAttrIndex and enumAttrs use.
     */
    final List<StandinAttr> m_attrs = new ArrayList<>();
    /**
     * False for dm_type objects and for rows; while false, dispatch never reaches persistent, so
     * save, destroy and the sysobject members are unsupported.
     */
    private final boolean m_persistent;
    /**
     * True until the first save. While it holds, reload keeps the in-memory values, content reads
     * skip the Repository, and mergedContents starts from no stored contents.
     */
    private boolean m_new;
    /**
     * Set by every attribute write. Cleared by save and reload, and read by isDirty together with
     * m_new and m_contents.
     */
    private boolean m_dirty;
    /** Content changes not yet saved, by format; null while the stored contents stand. */
    private Map<String, byte[]> m_contents;
    /**
     * The proxy that bind made. Members that must hand this object out, such as getContentManager,
     * asVirtualDocument and assemble, pass it rather than the handler.
     */
    Object m_proxy;

    /** A handler over a stored (or new) object of the repository. */
    ObjectHandler(SessionHandler session, Map<String, List<String>> values, boolean isNew)
    {
        // The values must name r_object_type, and that type must be defined in the Repository,
        // because its TypeDef supplies the attribute list.
        m_session = session;
        m_values = values;
        m_typeName = first(values.get("r_object_type"));
        TypeDef type = session.repo().getType(m_typeName);
        for (TypeDef.AttrDef a : type.getAttributes())
            m_attrs.add(new StandinAttr(a.getName(), a.getDatatype(), a.isRepeating(), a.getLength()));
        // A dm_type object is never treated as persistent: dispatch routes its extra members to
        // type instead.
        m_persistent = !m_typeName.equalsIgnoreCase("dm_type");
        m_new = isNew;
    }

    /** A handler over a row that no repository object stands behind (a query row, the docbase map). */
    ObjectHandler(SessionHandler session, Map<String, List<String>> values, List<StandinAttr> attrs)
    {
        m_session = session;
        m_values = values;
        // m_new keeps its default false, so a row reads as neither new nor dirty.
        m_typeName = null;
        m_attrs.addAll(attrs);
        m_persistent = false;
    }

    /** The proxy of a stored or new object, with the interfaces that its type has. */
    static Object newObject(SessionHandler session, Map<String, List<String>> values, boolean isNew)
    {
        // The handler is bound first so that m_proxy exists before a type-based object wraps it.
        ObjectHandler handler = new ObjectHandler(session, values, isNew);
        Object proxy = handler.bind(interfacesOf(session.repo(), handler.m_typeName));
        String boundClass = session.repo().getType(handler.m_typeName).getBoundClass();
        // The cast needs the proxy to implement IDfSysObject, which interfacesOf gives only when
        // the type or one of its super types maps to that interface.
        return boundClass == null ? proxy : typeBasedObject(boundClass, (IDfSysObject)proxy);
    }

    /** An object of the class that the repository binds to the object's type, serving the object. */
    private static DfSysObject typeBasedObject(String className, IDfSysObject object)
    {
        // The context class loader comes first, so that classes visible to the calling application
        // are found. This class's own loader serves when the thread has none.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try
        {
            Class<?> type = Class.forName(className, true, loader != null ? loader : ObjectHandler.class.getClassLoader());
            // Needs a no-argument constructor that can be called from here; any reflective failure
            // becomes an IllegalStateException naming the class.
            DfSysObject result = (DfSysObject)type.getDeclaredConstructor().newInstance();
            // The new object serves its members through the proxy of the stored object.
            result.initialize(object);
            return result;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("Cannot make the type-based object " + className, e);
        }
    }

    /** The proxy of a row, with the interfaces given. */
    static Object newRow(SessionHandler session, Map<String, List<String>> values, List<StandinAttr> attrs,
                         Class<?>... interfaces)
    {
        return new ObjectHandler(session, values, attrs).bind(interfaces);
    }

    Object bind(Class<?>... interfaces)
    {
        // The proxy uses this class's loader, so each interface given must be visible from it. The
        // proxy is kept so that members can hand the object out.
        m_proxy = Proxy.newProxyInstance(ObjectHandler.class.getClassLoader(), interfaces, this);
        return m_proxy;
    }

    private static Class<?>[] interfacesOf(Repository repo, String typeName)
    {
        // Walks from the type up its super types. The insertion order puts the most specific
        // interface first and drops repeats, e.g. dm_document gives IDfDocument and then
        // IDfSysObject.
        Set<Class<?>> result = new LinkedHashSet<>();
        for (TypeDef t = repo.getType(typeName); t != null; t = t.getSuperType())
        {
            for (String[] entry : INTERFACES)
            {
                if (entry[0].equalsIgnoreCase(t.getName()))
                {
                    try
                    {
                        // Class.forName here resolves against the PACKAGE prefix.
                        result.add(Class.forName(PACKAGE + entry[1]));
                    }
                    catch (ClassNotFoundException e)
                    {
                        // that interface is not part of the library: the super types' ones serve
                    }
                }
            }
        }
        // A type with no entry anywhere up its chain still gets the persistent-object interface.
        if (result.isEmpty())
            result.add(interfaceNamed("IDfPersistentObject"));
        // Subtypes of dm_sysobject also get ISysObject, alongside the public interfaces found
        // above.
        if (repo.getType(typeName).isA("dm_sysobject"))
            result.add(ISysObject.class);
        return result.toArray(new Class<?>[0]);
    }

    /**
     * Unlike interfacesOf, treats a missing interface as an error rather than skipping it.
     */
    static Class<?> interfaceNamed(String simpleName)
    {
        try
        {
            return Class.forName(PACKAGE + simpleName);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        // A no-argument member arrives with null args; the empty array lets every handler test
        // a.length.
        Object[] a = args == null ? new Object[0] : args;
        Object result;
        try
        {
            // Named members come before the name-pattern accessors, so a member such as
            // getObjectId is answered by dispatch and never mapped to an attribute.
            result = dispatch(method, method.getName(), a);
            if (result == UNHANDLED)
                result = accessor(method, method.getName(), a);
        }
        catch (StandinException e)
        {
            // Only the message of a Repository error is kept. The IOException below keeps its
            // cause.
            throw new DfException(e.getMessage());
        }
        catch (IOException e)
        {
            throw new DfException(e.getMessage(), e);
        }
        // Reached when no stage claims the member; the message names the declaring interface and
        // the method.
        if (result == UNHANDLED)
            throw new UnsupportedOperationException(method.getDeclaringClass().getSimpleName() + "." + method.getName());
        return result;
    }

    // ---- attributes

    StandinAttr attr(String name) throws DfException
    {
        // Case-insensitive lookup through findAttr; an unknown name is an error that names the
        // type, or "this row" for rows.
        StandinAttr a = findAttr(name);
        if (a == null)
            throw new DfException("Attribute " + name + " is not an attribute of "
                + (m_typeName != null ? "type " + m_typeName : "this row"));
        return a;
    }

    /**
     * Returns null for a null or unknown name instead of throwing. The first attribute whose name
     * matches, ignoring case, wins.
     */
    StandinAttr findAttr(String name)
    {
        if (name == null)
            return null;
        for (StandinAttr a : m_attrs)
        {
            if (a.getName().equalsIgnoreCase(name))
                return a;
        }
        return null;
    }

    List<String> values(String name) throws DfException
    {
        StandinAttr a = attr(name);
        // Keyed by the declared attribute name, not the caller's spelling, so "OBJECT_NAME" and
        // "object_name" share one list.
        List<String> list = m_values.get(a.getName());
        // A missing list is created and stored, so the returned list is always the live one in
        // m_values and writes through it reach the object.
        if (list == null)
        {
            list = new ArrayList<>();
            m_values.put(a.getName(), list);
        }
        return list;
    }

    private String single(String name) throws DfException
    {
        List<String> list = values(name);
        // An attribute with no values reads as the empty string, which isNull also treats as null.
        return list.isEmpty() ? "" : list.get(0);
    }

    private String at(String name, int index) throws DfException
    {
        List<String> list = values(name);
        // Checks the range against the current count: with two values, index 2 is an error naming
        // "(2 values)".
        if (index < 0 || index >= list.size())
            throw new DfException("Index " + index + " is out of range for attribute " + name + " (" + list.size() + " values)");
        return list.get(index);
    }

    private void set(String name, Object value) throws DfException
    {
        StandinAttr a = attr(name);
        List<String> list = values(name);
        // Replaces every value with one, so a repeating attribute is left with exactly one value.
        list.clear();
        list.add(toStored(value, a));
        m_dirty = true;
    }

    private void setAt(String name, int index, Object value) throws DfException
    {
        StandinAttr a = attr(name);
        List<String> list = values(name);
        String v = toStored(value, a);
        // The index may equal the count to append. With two values, index 2 adds a third and index
        // 3 is an error.
        if (index < list.size())
            list.set(index, v);
        else if (index == list.size())
            list.add(v);
        else
            throw new DfException("Index " + index + " is out of range for attribute " + name);
        m_dirty = true;
    }

    private void append(String name, Object value) throws DfException
    {
        StandinAttr a = attr(name);
        values(name).add(toStored(value, a));
        m_dirty = true;
    }

    private void insert(String name, int index, Object value) throws DfException
    {
        StandinAttr a = attr(name);
        List<String> list = values(name);
        // An index past the end appends: with three values, index 10 inserts at 3.
        list.add(Math.min(index, list.size()), toStored(value, a));
        m_dirty = true;
    }

    private int find(String name, Object value) throws DfException
    {
        StandinAttr a = attr(name);
        // The value is stored-form converted first, so the search compares strings made by the
        // same rules as writes; the result is -1 when absent.
        String v = toStored(value, a);
        return values(name).indexOf(v);
    }

    static String toStored(Object value, IDfAttr a)
    {
        // Null is stored as the empty string, which reads back as a null value.
        if (value == null)
            return "";
        if (value instanceof IDfId)
            return ((IDfId)value).getId();
        if (value instanceof IDfTime)
            return formatTime((IDfTime)value);
        // Typed values are converted by the attribute's datatype rather than their own. A time
        // attribute gets the formatted time, an id attribute the id string, and a boolean
        // attribute "true" or "false".
        if (value instanceof IDfValue)
        {
            IDfValue v = (IDfValue)value;
            switch (a.getDataType())
            {
                case IDfAttr.DM_TIME: return formatTime(v.asTime());
                case IDfAttr.DM_ID: return v.asId().getId();
                case IDfAttr.DM_BOOLEAN: return String.valueOf(v.asBoolean());
                default: return v.asString();
            }
        }
        // Any other object written to a boolean attribute goes through toBoolean. Integer 1 gives
        // "1", which is stored as "true", and the text "T" is also stored as "true".
        if (a.getDataType() == IDfAttr.DM_BOOLEAN)
            return String.valueOf(value instanceof Boolean ? (Boolean)value : toBoolean(value.toString()));
        return value.toString();
    }

    static String formatTime(IDfTime time)
    {
        // A null, null-date or date-less time is stored as the empty string.
        if (time == null || time.isNullDate() || time.getDate() == null)
            return "";
        // Uses the same Repository.TIME_FORMAT that parseTime reads, so a time round-trips through
        // the map. A new formatter is made per call because SimpleDateFormat keeps state.
        return new SimpleDateFormat(Repository.TIME_FORMAT).format(time.getDate());
    }

    static IDfTime parseTime(String value)
    {
        // An empty stored time reads as the null date.
        if (value == null || value.isEmpty())
            return DfTime.DF_NULLDATE;
        try
        {
            return new DfTime(new SimpleDateFormat(Repository.TIME_FORMAT).parse(value));
        }
        catch (ParseException e)
        {
            // Text that TIME_FORMAT does not parse is handed to the DfTime string constructor
            // instead.
            return new DfTime(value);
        }
    }

    static boolean toBoolean(String value)
    {
        // "true" and "t" match in any case and "1" only exactly; every other text, the empty
        // string included, is false.
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("t") || value.equals("1");
    }

    /** A stored value in the form that the member's return type asks for. */
    static Object convert(String value, IDfAttr a, Class<?> type)
    {
        // A null stored value converts as if empty.
        String v = value == null ? "" : value;
        int dataType = a.getDataType();
        if (type == String.class)
        {
            // A time attribute asked for as a String is parsed and printed again in DfTime's form;
            // an empty time gives DfTime.NULLDATE.
            if (dataType == IDfAttr.DM_TIME)
                return v.isEmpty() ? DfTime.NULLDATE : parseTime(v).toString();
            return v;
        }
        if (type == int.class || type == Integer.class)
            return dataType == IDfAttr.DM_BOOLEAN ? (toBoolean(v) ? 1 : 0) : (v.isEmpty() ? 0 : (int)Double.parseDouble(v));
        if (type == long.class || type == Long.class)
            return v.isEmpty() ? 0L : (long)Double.parseDouble(v);
        if (type == double.class || type == Double.class)
            return v.isEmpty() ? 0d : Double.parseDouble(v);
        if (type == boolean.class || type == Boolean.class)
            return toBoolean(v);
        // An empty id reads as the null id rather than an empty one.
        if (type == IDfId.class)
            return new DfId(v.isEmpty() ? DfId.DF_NULLID_STR : v);
        if (type == IDfTime.class)
            return parseTime(v);
        // A generic value is wrapped by the attribute's datatype, so getValue on a boolean
        // attribute stored as "true" holds a boolean.
        if (type == IDfValue.class || type == Object.class)
        {
            switch (dataType)
            {
                case IDfAttr.DM_TIME: return new DfValue(parseTime(v));
                case IDfAttr.DM_ID: return new DfValue(new DfId(v.isEmpty() ? DfId.DF_NULLID_STR : v));
                case IDfAttr.DM_BOOLEAN: return new DfValue(toBoolean(v));
                case IDfAttr.DM_INTEGER: return new DfValue(v.isEmpty() ? 0 : (int)Double.parseDouble(v));
                case IDfAttr.DM_DOUBLE: return new DfValue(v.isEmpty() ? 0d : Double.parseDouble(v));
                default: return new DfValue(v);
            }
        }
        // Any other return type is left to the caller, so invoke can report the member as
        // unsupported.
        return UNHANDLED;
    }

    private Object get(String name, Class<?> type) throws DfException
    {
        StandinAttr a = attr(name);
        List<String> list = values(name);
        // Single-value reads never fail on an empty attribute: they convert "" (0, false, null id,
        // null date).
        String v = list.isEmpty() ? "" : list.get(0);
        return convert(v, a, type);
    }

    private Object getAt(String name, int index, Class<?> type) throws DfException
    {
        // Repeating reads go through at, so an index out of range is a DfException.
        return convert(at(name, index), attr(name), type);
    }

    // ---- the members

    Object dispatch(Method method, String name, Object[] a) throws DfException, IOException
    {
        // Most members below take their argument types on trust; the guarded ones test n or
        // argument types so that other overloads fall through to later stages.
        int n = a.length;
        Class<?> ret = method.getReturnType();
        switch (name)
        {
            case "equals":
                // Two proxies are equal only when they share this handler. Two proxies made by
                // separate newObject calls for the same stored object are not equal.
                return n == 1 && a[0] != null && Proxy.isProxyClass(a[0].getClass())
                    && Proxy.getInvocationHandler(a[0]) == this;
            case "hashCode":
                // Identity-based, which matches equals.
                return System.identityHashCode(this);
            case "toString":
                // Rows without an object id print their whole value map.
                return m_values.containsKey("r_object_id") ? first(m_values.get("r_object_id")) : m_values.toString();
            // typed object
            case "getObjectId":
                // Read straight from the map, so a row without r_object_id gives an id built from
                // "".
                return new DfId(first(m_values.get("r_object_id")));
            case "getSession":
            case "getObjectSession":
            case "getOriginalSession":
                return m_session == null ? null : m_session.proxy();
            case "getSessionManager":
                return m_session == null ? null : m_session.proxy().getSessionManager();
            // Reached only with a manager argument; the repository name is read before m_session
            // changes, so the object must have a session here.
            case "setSessionManager":
            {
                // the object goes on in the manager's session of the same repository
                IDfSessionManager manager = (IDfSessionManager)a[0];
                IDfSession session = manager.getSession(repo().getName());
                m_session = SessionHandler.of(session);
                // The session is released once the handler has been rebound to it.
                manager.release(session);
                return null;
            }
            case "getImplicitVersionLabel":
                // The first version label; an object with none fails with the index error from at.
                return at("r_version_label", 0);
            case "getAttrCount":
                return m_attrs.size();
            case "getAttr":
                if (n == 1 && a[0] instanceof Integer)
                    return m_attrs.get((Integer)a[0]);
                // Tests the parameter type rather than the argument, so the String overload is
                // recognised even when it is called with null.
                if (n == 1 && method.getParameterTypes()[0] == String.class)
                    return findAttr((String)a[0]);
                break;
            case "findAttrIndex":
                // -1 for an unknown name, because m_attrs holds no null for indexOf to find.
                return m_attrs.indexOf(findAttr((String)a[0]));
            case "hasAttr":
                return findAttr((String)a[0]) != null;
            case "getAttrDataType":
                return attr((String)a[0]).getDataType();
            case "isAttrRepeating":
                return attr((String)a[0]).isRepeating();
            case "enumAttrs":
                // A copy of the attribute list.
                return Collections.enumeration(new ArrayList<IDfAttr>(m_attrs));
            case "isNull":
            {
                List<String> list = values((String)a[0]);
                // Null means no values, or a first value that is empty.
                return list.isEmpty() || list.get(0).isEmpty();
            }
            case "getValueCount":
                return values((String)a[0]).size();
            case "getString":
            case "getInt":
            case "getLong":
            case "getBoolean":
            case "getDouble":
            case "getId":
            case "getTime":
            case "getValue":
                // The member's return type picks the conversion, e.g. getInt on "3.9" gives 3;
                // other overloads fall through.
                if (n == 1 && a[0] instanceof String)
                    return get((String)a[0], ret);
                break;
            case "getRepeatingString":
            case "getRepeatingInt":
            case "getRepeatingLong":
            case "getRepeatingBoolean":
            case "getRepeatingDouble":
            case "getRepeatingId":
            case "getRepeatingTime":
            case "getRepeatingValue":
                // The index is checked by at and the conversion follows the return type, as for
                // the single reads.
                return getAt((String)a[0], (Integer)a[1], ret);
            case "getAllRepeatingStrings":
            {
                StandinAttr attr = attr((String)a[0]);
                List<String> parts = new ArrayList<>();
                for (String v : values((String)a[0]))
                    parts.add((String)convert(v, attr, String.class));
                // A null separator means a comma: values "a" and "b" with "; " give "a; b". Time
                // values are converted first, so they join in DfTime's form.
                return String.join(a[1] == null ? "," : (String)a[1], parts);
            }
            case "setString":
            case "setInt":
            case "setLong":
            case "setBoolean":
            case "setDouble":
            case "setId":
            case "setTime":
            case "setValue":
                // Only the (name, value) form is handled here; other arities fall through to the
                // accessors.
                if (n == 2 && a[0] instanceof String)
                {
                    set((String)a[0], a[1]);
                    return null;
                }
                break;
            case "setNull":
                // Clears every value, repeating ones included.
                values((String)a[0]).clear();
                m_dirty = true;
                return null;
            case "setRepeatingString":
            case "setRepeatingInt":
            case "setRepeatingBoolean":
            case "setRepeatingDouble":
            case "setRepeatingId":
            case "setRepeatingTime":
            case "setRepeatingValue":
                // Goes through setAt, so the index may be at most the current count.
                setAt((String)a[0], (Integer)a[1], a[2]);
                return null;
            case "appendString":
            case "appendInt":
            case "appendBoolean":
            case "appendDouble":
            case "appendId":
            case "appendTime":
            case "appendValue":
                append((String)a[0], a[1]);
                return null;
            case "insertString":
            case "insertId":
            case "insertValue":
                insert((String)a[0], (Integer)a[1], a[2]);
                return null;
            case "findString":
            case "findId":
            case "findInt":
            case "findValue":
                // Returns -1 when the value is absent.
                return find((String)a[0], a[1]);
            case "remove":
                if (n == 2 && a[0] instanceof String)
                {
                    List<String> list = values((String)a[0]);
                    int index = (Integer)a[1];
                    // An index at or past the end removes nothing but still marks the object
                    // dirty.
                    if (index < list.size())
                        list.remove(index);
                    m_dirty = true;
                    return null;
                }
                break;
            case "removeAll":
                values((String)a[0]).clear();
                m_dirty = true;
                return null;
            case "truncate":
            {
                List<String> list = values((String)a[0]);
                int index = (Integer)a[1];
                // Keeps the first index values: five values truncated to 2 leave two, and 0 clears
                // the attribute.
                while (list.size() > index)
                    list.remove(list.size() - 1);
                m_dirty = true;
                return null;
            }
            case "getDocbaseCount":
                // Answered only for rows that carry r_docbase_name; other objects fall through.
                if (findAttr("r_docbase_name") != null)
                    return values("r_docbase_name").size();
                break;
            case "dump":
            {
                StringBuilder text = new StringBuilder();
                for (StandinAttr attr : m_attrs)
                    text.append(attr.getName()).append(" : ").append(m_values.get(attr.getName())).append('\n');
                return text.toString();
            }
            default:
                break;
        }
        // Typed-object members come first for every object; only a persistent object with a
        // session reaches the persistent members.
        if (m_persistent && m_session != null)
            return persistent(method, name, a);
        // A dm_type object, which is never persistent, gets the type-description members instead.
        if (m_typeName != null && m_typeName.equalsIgnoreCase("dm_type"))
            return type(name, a);
        return UNHANDLED;
    }

    // ---- persistent objects

    private Repository repo()
    {
        return m_session.repo();
    }

    private String id()
    {
        return first(m_values.get("r_object_id"));
    }

    private String user()
    {
        return m_session.userName();
    }

    /**
     * False when the object's type is unknown to the Repository.
     */
    private boolean isA(String typeName)
    {
        TypeDef t = repo().getType(m_typeName);
        return t != null && t.isA(typeName);
    }

    private Object persistent(Method method, String name, Object[] a) throws DfException, IOException
    {
        int n = a.length;
        switch (name)
        {
            case "save":
                // A plain save also releases the check-out lock; saveLock keeps it.
                save(false);
                return null;
            case "saveLock":
                save(true);
                return null;
            case "destroy":
                repo().destroy(id());
                return null;
            case "destroyAllVersions":
                // Every version of the chronicle is destroyed, this one included, one by one.
                for (String versionId : repo().getVersionIds(first(m_values.get("i_chronicle_id"))))
                    repo().destroy(versionId);
                return null;
            case "fetch":
            case "revert":
                // Drops unsaved attribute and content changes. A new object has nothing stored, so
                // it keeps them.
                reload();
                // The overload that returns boolean always gets true.
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            case "isNew":
                return m_new;
            case "isDirty":
                // a new object is dirty until it is first saved
                return m_new || m_dirty || m_contents != null;
            case "isDeleted":
                // A new object is never deleted; a stored one is deleted once its id is gone from
                // the Repository.
                return !m_new && !repo().exists(id());
            case "getType":
                return m_session.typeProxy(m_typeName);
            case "getTypeName":
                return m_typeName;
            case "getVStamp":
                return (Integer)get("i_vstamp", int.class);
            case "addChildRelative":
            {
                // a dm_relation from this object to the child: name, child, child label, permanent link, description
                Map<String, List<String>> relation = repo().newObject("dm_relation");
                String relationId = first(relation.get("r_object_id"));
                // Each attribute is set to a one-value list, replacing what newObject put under
                // that name.
                relation.put("relation_name", new ArrayList<>(Arrays.asList((String)a[0])));
                relation.put("parent_id", new ArrayList<>(Arrays.asList(id())));
                relation.put("child_id", new ArrayList<>(Arrays.asList(((IDfId)a[1]).getId())));
                relation.put("child_label", new ArrayList<>(Arrays.asList(a[2] == null ? "" : (String)a[2])));
                // The permanent-link flag is stored as "true" or "false".
                relation.put("permanent_link", new ArrayList<>(Arrays.asList(String.valueOf(a[3]))));
                relation.put("description", new ArrayList<>(Arrays.asList(a[4] == null ? "" : (String)a[4])));
                // The relation is saved at once, apart from this object's own save, and the proxy
                // returned is built from the values read back.
                repo().save(relation, null, user());
                return newObject(m_session, repo().getObject(relationId), false);
            }
            default:
                break;
        }
        // Sysobject members come first; one they do not claim goes on to the user, ACL, group and
        // workflow checks below.
        if (isA("dm_sysobject"))
        {
            Object result = sysObject(method, name, a);
            if (result != UNHANDLED)
                return result;
        }
        if (isA("dm_user"))
        {
            // Read for every dm_user member that reaches here, before the member name is tested.
            int privileges = (Integer)get("user_privileges", int.class);
            if (name.equals("isSuperUser"))
                return privileges >= 16;
            if (name.equals("isSystemAdmin"))
                return privileges >= 8;
            if (name.equals("getUserXPrivileges"))
                return get("user_xprivileges", int.class);
        }
        if (isA("dm_acl") && name.equals("getXPermit"))
        {
            // the extended permits of the ACL's entries for the accessor (the user when none is named)
            String accessor = a[0] == null ? user() : (String)a[0];
            List<String> accessors = values("r_accessor_name");
            List<String> xpermits = values("r_accessor_xpermit");
            int result = 0;
            for (int i = 0; i < accessors.size() && i < xpermits.size(); i++)
            {
                // Only entries naming the accessor directly count, ignoring case; group and
                // dm_world entries do not, unlike xpermitOf. Entries with 1 and 4 give 5.
                if (accessors.get(i).equalsIgnoreCase(accessor))
                    result |= Integer.parseInt(xpermits.get(i));
            }
            return result;
        }
        if (isA("dm_group"))
        {
            switch (name)
            {
                case "isUserInGroup":
                    // Checks the expanded member list, case-sensitively.
                    return values("i_all_users_names").contains((String)a[0]);
                case "addUser":
                    // A name already present is not added twice, but the group is still marked
                    // dirty.
                    addOnce("users_names", (String)a[0]);
                    return true;
                case "removeUser":
                    m_dirty = true;
                    // Answers whether the name was there; the group is marked dirty either way.
                    return values("users_names").remove((String)a[0]);
                case "addGroup":
                    addOnce("groups_names", (String)a[0]);
                    return true;
                case "removeGroup":
                    m_dirty = true;
                    return values("groups_names").remove((String)a[0]);
                default:
                    break;
            }
        }
        if (isA("dm_acl") && name.equals("getPermit"))
        {
            // the permit of the accessor's own entry; none without one
            int index = values("r_accessor_name").indexOf((String)a[0]);
            return index < 0 ? IDfACL.DF_PERMIT_NONE : Integer.parseInt(values("r_accessor_permit").get(index));
        }
        // processes, activities, workflows, workitems, queue items, packages: the workflow engine
        return WorkflowHandler.member(this, name, a);
    }

    private void addOnce(String attrName, String value) throws DfException
    {
        // A value already present is left alone, yet the object is marked dirty.
        if (!values(attrName).contains(value))
            values(attrName).add(value);
        m_dirty = true;
    }

    private void save(boolean keepLock) throws DfException
    {
        // Without keepLock the lock owner becomes a single empty value, which isCheckedOut reads
        // as not checked out.
        if (!keepLock && findAttr("r_lock_owner") != null)
        {
            values("r_lock_owner").clear();
            values("r_lock_owner").add("");
        }
        // Must run before the save so that r_content_size matches the pending primary content.
        updateContentAttributes();
        // Null contents tell the Repository to leave the stored contents as they are.
        repo().save(m_values, m_contents == null ? null : mergedContents(), user());
        // m_new must be false before reload, which skips new objects, so the values the Repository
        // stored are read back.
        m_new = false;
        m_dirty = false;
        m_contents = null;
        reload();
    }

    private Map<String, byte[]> mergedContents()
    {
        // A new object has no stored contents to merge with.
        Map<String, byte[]> all = m_new ? new LinkedHashMap<>() : repo().getContents(id());
        for (Map.Entry<String, byte[]> e : m_contents.entrySet())
        {
            // A null entry, left by removeRendition, deletes that format. Stored {pdf, text} with
            // pending {text: null, html} gives {pdf, html}.
            if (e.getValue() == null)
                all.remove(e.getKey());
            else
                all.put(e.getKey(), e.getValue());
        }
        return all;
    }

    private void updateContentAttributes() throws DfException
    {
        if (m_contents == null)
            return;
        String format = single("a_content_type");
        // Only a pending primary content changes r_content_size. With 1200 pending bytes in
        // a_content_type's format the size becomes "1200"; changes to other formats leave it.
        byte[] primary = m_contents.get(format);
        if (primary != null && findAttr("r_content_size") != null)
            set("r_content_size", String.valueOf(primary.length));
    }

    private void reload() throws DfException
    {
        // A new object has nothing stored, so its in-memory values stand.
        if (m_new)
            return;
        Map<String, List<String>> stored = repo().getObject(id());
        if (stored == null)
            throw new DfIdNotFoundException(new DfId(id()));
        // Replaces the whole map and drops pending contents, so any unsaved change is lost.
        m_values = stored;
        m_dirty = false;
        m_contents = null;
    }

    // ---- sysobjects

    private Object sysObject(Method method, String name, Object[] a) throws DfException, IOException
    {
        int n = a.length;
        switch (name)
        {
            case "getPermit":
                // For the session's user; getPermitEx names the user.
                return permitOf(user());
            case "getPermitEx":
                return permitOf((String)a[0]);
            case "getXPermit":
                return xpermitOf(a[0] == null ? user() : (String)a[0]);
            case "getXPermitNames":
                // The same permit bits as getXPermit, given as names.
                return DfAclXPermit.getNames(xpermitOf(a[0] == null ? user() : (String)a[0]));
            case "hasPermission":
                return hasPermission((String)a[0], a[1] == null ? user() : (String)a[1]);
            case "getRetainerCount":
                return values("i_retainer_id").size();
            case "getVersionLabels":
            {
                Map<String, List<String>> row = new LinkedHashMap<>();
                row.put("r_version_label", new ArrayList<>(values("r_version_label")));
                // A row over a copy of the labels, so changes to it do not reach the object.
                return newRow(m_session, row, Collections.singletonList(attr("r_version_label")), IDfVersionLabels.class);
            }
            case "getVersionPolicy":
                return versionPolicy();
            case "isCheckedOut":
                return !single("r_lock_owner").isEmpty();
            case "isCheckedOutBy":
            {
                String owner = single("r_lock_owner");
                // A null user means the session's user; the comparison ignores case.
                return !owner.isEmpty() && owner.equalsIgnoreCase(a[0] == null ? user() : (String)a[0]);
            }
            case "checkout":
                // Refuses when anyone holds the lock, the caller included.
                if (!single("r_lock_owner").isEmpty())
                    throw new DfException("Object " + id() + " is already checked out by " + single("r_lock_owner"));
                set("r_lock_owner", user());
                set("r_lock_date", new DfTime());
                set("r_lock_machine", InetAddress.getLocalHost().getHostName());
                // The lock is saved at once with the lock kept, and any other pending change goes
                // with it.
                save(true);
                return null;
            case "cancelCheckout":
                // Reloads first, so unsaved changes are dropped before the lock fields are cleared
                // and saved.
                reload();
                set("r_lock_owner", "");
                set("r_lock_date", DfTime.DF_NULLDATE);
                set("r_lock_machine", "");
                save(true);
                return null;
            case "checkin":
            {
                // Keeps r_content_size in step with pending content, as save does.
                updateContentAttributes();
                // The string and boolean arguments go to Repository.checkin unchanged, together
                // with the attributes and merged contents.
                String newId = repo().checkin(m_values, m_contents == null ? null : mergedContents(),
                                              (String)a[1], (Boolean)a[0], user());
                m_contents = null;
                // Reloads this object's own id, and the new version's id is returned.
                reload();
                return new DfId(newId);
            }
            case "saveAsNew":
            {
                // A stored object must still exist; a new one may be copied before it was ever
                // saved.
                if (!m_new && !repo().exists(id()))
                    throw new DfIdNotFoundException(new DfId(id()));
                Map<String, List<String>> copy = newCopy();
                // The copy takes the stored contents, or those merged with pending changes. This
                // object keeps its own pending changes and stays unsaved.
                Map<String, byte[]> contents = m_contents == null ? repo().getContents(id()) : mergedContents();
                repo().save(copy, contents, user());
                return new DfId(first(copy.get("r_object_id")));
            }
            case "addReference":
                return addReference((IDfId)a[0], (String)a[1], (String)a[2]);
            case "addNote":
            {
                // a note is the child of the annotation relation, the annotated object its parent
                boolean note = isA("dm_note");
                Map<String, List<String>> relation = repo().newObject("dm_relation");
                relation.put("relation_name", new ArrayList<>(Arrays.asList("DM_ANNOTATE")));
                // When this object is a note, the argument is the annotated object and becomes the
                // parent; otherwise the argument is the note.
                relation.put("parent_id", new ArrayList<>(Arrays.asList(note ? ((IDfId)a[0]).getId() : id())));
                relation.put("child_id", new ArrayList<>(Arrays.asList(note ? id() : ((IDfId)a[0]).getId())));
                relation.put("permanent_link", new ArrayList<>(Arrays.asList(String.valueOf(a[1]))));
                repo().save(relation, null, user());
                return null;
            }
            case "link":
                // The folder may be given by id or path, and is resolved before the test. Linking
                // twice to the same folder is an error.
                if (values("i_folder_id").contains(folderIdOf((String)a[0])))
                    throw new DfException("DM_SYSOBJECT_E_ALREADY_LINKED", new Object[] { single("object_name"), a[0] });
                // Only the attribute changes; the link is stored with the next save.
                addOnce("i_folder_id", folderIdOf((String)a[0]));
                return null;
            case "unlink":
                // A folder the object is not linked to is ignored, but the object is still marked
                // dirty.
                values("i_folder_id").remove(folderIdOf((String)a[0]));
                m_dirty = true;
                return null;
            case "mark":
                // Takes a comma list, e.g. "CURRENT, approved" adds both labels. Labels already
                // present are skipped.
                for (String label : labels((String)a[0]))
                {
                    if (!values("r_version_label").contains(label))
                        values("r_version_label").add(label);
                }
                m_dirty = true;
                return null;
            case "unmark":
                for (String label : labels((String)a[0]))
                    values("r_version_label").remove(label);
                m_dirty = true;
                return null;
            case "isVirtualDocument":
                // Read as an int, so a stored "true" counts too: a boolean attribute converts to
                // 1.
                return (Integer)get("r_is_virtual_doc", int.class) != 0;
            case "setIsVirtualDocument":
                set("r_is_virtual_doc", (Boolean)a[0] ? "1" : "0");
                return null;
            case "asVirtualDocument":
                return VirtualDocumentHandler.newVirtualDocument(m_session, (IDfSysObject)m_proxy, (String)a[0]);
            case "appendPart":
                set("r_is_virtual_doc", "1");
                return VirtualDocumentHandler.appendPart(m_session, id(), (IDfId)a[0], (String)a[1], (Boolean)a[2],
                                                         (Boolean)a[3], (Integer)a[4]);
            case "assemble":
                return VirtualDocumentHandler.assemble(m_session, (IDfSysObject)m_proxy, (IDfId)a[0]);
            case "isImmutable":
                return get("r_immutable_flag", boolean.class);
            case "isFrozen":
                return get("r_frozen_flag", boolean.class);
            case "isReference":
                return get("i_is_reference", boolean.class);
            case "getLinkCount":
                return get("r_link_cnt", int.class);
            case "getHasFrozenAssembly":
                return get("r_has_frzn_assembly", boolean.class);
            case "freeze":
                set("r_frozen_flag", Boolean.TRUE);
                set("r_immutable_flag", Boolean.TRUE);
                // Freezing is saved at once with the lock kept; unfreeze below does the same.
                save(true);
                return null;
            case "unfreeze":
                set("r_frozen_flag", Boolean.FALSE);
                set("r_immutable_flag", Boolean.FALSE);
                save(true);
                return null;
            case "getCurrentStateName":
            {
                // the name of the state at r_current_state in the attached policy; none without a policy
                String policyId = single("r_policy_id");
                if (policyId.isEmpty() || new DfId(policyId).isNull())
                    return "";
                Map<String, List<String>> policy = repo().getObject(policyId);
                List<String> states = policy == null ? null : policy.get("state_name");
                // An empty current state counts as state 0. With state_name [draft, review] and
                // r_current_state "1" the result is "review"; an index past the list gives "".
                int state = Integer.parseInt(single("r_current_state").isEmpty() ? "0" : single("r_current_state"));
                return states == null || state >= states.size() ? "" : states.get(state);
            }
            case "getACL":
                return aclProxy();
            case "setACL":
            {
                Object acl = a[0];
                IDfTypedObject typed = (IDfTypedObject)acl;
                set("acl_name", typed.getString("object_name"));
                set("acl_domain", typed.getString("owner_name"));
                return null;
            }
            case "getFormat":
                return m_session.formatProxy(single("a_content_type"));
            case "getContentManager":
                return new ContentManager((IDfSysObject)m_proxy);
            case "canBypassDfcForInboundContent":
                // content goes to the stand-in repository through this client only: there is no
                // content server that could take it directly
                return Boolean.FALSE;
            case "getContentSize":
                // Only the three-argument form is handled; its second argument is the format.
                // Missing content is an error.
                if (n == 3)
                {
                    byte[] bytes = content((String)a[1], true);
                    return (long)bytes.length;
                }
                break;
            case "getContent":
                // The primary content is the one in a_content_type's format; a missing one is an
                // error.
                return new ByteArrayInputStream(content(single("a_content_type"), true));
            case "getContentEx":
            case "getContentEx2":
            case "getContentEx3":
                return new ByteArrayInputStream(content((String)a[0], true));
            case "setContent":
                // The stream's bytes become pending content for the primary format until the next
                // save or checkin.
                putContent(single("a_content_type"), ((ByteArrayOutputStream)a[0]).toByteArray());
                return Boolean.TRUE;
            case "setContentEx":
            case "setContentEx2":
                // A non-empty format becomes the primary format when the object has none yet.
                if (!((String)a[1]).isEmpty())
                    setIfEmpty((String)a[1]);
                putContent((String)a[1], ((ByteArrayOutputStream)a[0]).toByteArray());
                return Boolean.TRUE;
            case "setFile":
                // Reads the whole file into memory as pending primary content.
                putContent(single("a_content_type"), Files.readAllBytes(new File((String)a[0]).toPath()));
                return null;
            case "setFileEx":
                setIfEmpty((String)a[1]);
                putContent((String)a[1], Files.readAllBytes(new File((String)a[0]).toPath()));
                return null;
            case "getFile":
                // Writes the primary content; the path rules are in writeContent.
                return writeContent((String)a[0], single("a_content_type"));
            case "getFileEx":
            case "getFileEx2":
                return writeContent((String)a[0], (String)a[1]);
            case "addRendition":
            case "addRenditionEx":
            case "addRenditionEx2":
                // The file is the first argument and the format the second; the rendition waits
                // for save like other content.
                putContent((String)a[1], Files.readAllBytes(new File((String)a[0]).toPath()));
                return null;
            case "removeRendition":
            case "removeRenditionEx":
            case "removeRenditionEx2":
                if (m_contents == null)
                    m_contents = new LinkedHashMap<>();
                // A null entry marks the format for removal when contents are merged.
                m_contents.put((String)a[0], null);
                return null;
            case "getContents":
                // Only folders list their contents; other sysobjects fall through.
                if (isA("dm_folder"))
                    return contentsOf((String)a[0]);
                break;
            case "getRenditions":
                return renditionsOf((String)a[0]);
            default:
                break;
        }
        return UNHANDLED;
    }

    /** A copy of the object's attributes under a new id: the first version of its own version tree, not locked. */
    private Map<String, List<String>> newCopy()
    {
        // newObject supplies the fresh id; every other attribute is then copied from this object
        // in fresh lists, so changing the copy leaves this object alone.
        Map<String, List<String>> copy = repo().newObject(m_typeName);
        String newId = first(copy.get("r_object_id"));
        for (Map.Entry<String, List<String>> e : m_values.entrySet())
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        copy.put("r_object_id", new ArrayList<>(Arrays.asList(newId)));
        // The copy starts its own version tree with its own id as chronicle id.
        copy.put("i_chronicle_id", new ArrayList<>(Arrays.asList(newId)));
        // The version labels are emptied and the lock owner set to "" so that the copy starts
        // unlocked.
        copy.put("r_version_label", new ArrayList<>());
        copy.put("r_lock_owner", new ArrayList<>(Arrays.asList("")));
        return copy;
    }

    /**
     * A reference to the object in the folder: a mirror object (i_is_reference) with the object's
     * attributes and no content, and the dm_reference row that ties it to the object with the
     * binding given. Returns the mirror's id.
     */
    private IDfId addReference(IDfId folderId, String bindingCondition, String bindingLabel) throws DfException
    {
        Map<String, List<String>> mirror = newCopy();
        String mirrorId = first(mirror.get("r_object_id"));
        // The mirror is linked only to the folder given, replacing the folders copied from this
        // object.
        mirror.put("i_folder_id", new ArrayList<>(Arrays.asList(folderIdOf(folderId.getId()))));
        mirror.put("i_is_reference", new ArrayList<>(Arrays.asList("true")));
        // An empty content map, not null, so the mirror is saved with no content.
        repo().save(mirror, new LinkedHashMap<>(), user());
        Map<String, List<String>> reference = repo().newObject("dm_reference");
        reference.put("r_mirror_object_id", new ArrayList<>(Arrays.asList(mirrorId)));
        reference.put("reference_by_id", new ArrayList<>(Arrays.asList(id())));
        reference.put("binding_condition", new ArrayList<>(Arrays.asList(bindingCondition)));
        // A null binding label is stored as "".
        reference.put("binding_label", new ArrayList<>(Arrays.asList(bindingLabel == null ? "" : bindingLabel)));
        repo().save(reference, null, user());
        return new DfId(mirrorId);
    }

    /**
     * The version numbers that a checkin can give the object: the next minor and major numbers of
     * its own (1.2: 1.3, 2.0), while no version of its tree has them yet, the same number, and
     * the first free branch (1.2.1.0).
     */
    private IDfVersionPolicy versionPolicy() throws DfException
    {
        final String same = at("r_version_label", 0);
        final Set<String> taken = new LinkedHashSet<>();
        // Only the first label of each version counts as taken.
        for (String versionId : repo().getVersionIds(single("i_chronicle_id")))
            taken.add(first(repo().getObject(versionId).get("r_version_label")));
        String[] parts = same.split("\\.");
        int last = Integer.parseInt(parts[parts.length - 1]);
        String prefix = same.substring(0, same.length() - parts[parts.length - 1].length());
        final String minor = prefix + (last + 1);
        final String major = parts.length < 2 ? minor
            : prefix.substring(0, prefix.length() - parts[parts.length - 2].length() - 1)
              + (Integer.parseInt(parts[parts.length - 2]) + 1) + ".0";
        int n = 1;
        while (taken.contains(same + "." + n + ".0"))
            n++;
        final String branch = same + "." + n + ".0";
        return new IDfVersionPolicy()
        {
            public boolean canVersion(int versionPosition)
            {
                // Position 0 is the major label and 1 the minor, each allowed while no version has
                // it; positions 2 and 3 are always allowed, and any other is refused.
                return versionPosition == 0 ? !taken.contains(major)
                    : versionPosition == 1 ? !taken.contains(minor) : versionPosition == 2 || versionPosition == 3;
            }

            public String getNextMajorLabel()
            {
                return major;
            }

            public String getNextMinorLabel()
            {
                return minor;
            }

            public String getSameLabel()
            {
                return same;
            }

            public String getBranchLabel()
            {
                return branch;
            }
        };
    }

    private void setIfEmpty(String format) throws DfException
    {
        // Sets the primary format only when the object has none yet.
        if (format != null && single("a_content_type").isEmpty())
            set("a_content_type", format);
    }

    private static List<String> labels(String labels)
    {
        List<String> result = new ArrayList<>();
        if (labels != null)
        {
            for (String label : labels.split(","))
            {
                // Entries are trimmed and blank ones dropped: " a,,b " gives [a, b].
                if (!label.trim().isEmpty())
                    result.add(label.trim());
            }
        }
        return result;
    }

    private String folderIdOf(String folderSpec) throws DfException
    {
        // An id is taken only if the object exists. Any other text, an id of a missing object
        // included, is looked up as a path.
        if (DfId.isObjectId(folderSpec) && repo().exists(folderSpec))
            return folderSpec;
        String folderId = repo().getIdByPath(folderSpec);
        if (folderId == null)
            throw new DfException("Folder " + folderSpec + " does not exist");
        return folderId;
    }

    private byte[] content(String format, boolean required) throws DfException
    {
        byte[] bytes = null;
        // Pending content wins, including a removal marker, which reads as no content. A new
        // object never consults the Repository.
        if (m_contents != null && m_contents.containsKey(format))
            bytes = m_contents.get(format);
        else if (!m_new)
            bytes = repo().getContent(id(), format);
        if (bytes == null && required)
            throw new DfException("Object " + id() + " has no content in format " + format);
        return bytes;
    }

    private void putContent(String format, byte[] bytes)
    {
        if (m_contents == null)
            m_contents = new LinkedHashMap<>();
        // A null format is kept under the empty format name.
        m_contents.put(format == null ? "" : format, bytes);
    }

    private String writeContent(String path, String format) throws DfException, IOException
    {
        byte[] bytes = content(format, true);
        // An empty or null path writes a temp file named after the object id; the path written is
        // returned.
        File file = path == null || path.isEmpty() ? File.createTempFile(id(), ".tmp") : new File(path);
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    /**
     * The object's contents as rows of dmr_content (the attributes named that the type has): the
     * one in the object's format is rendition 0, the others rendition 1, each of page 0 without a
     * page modifier.
     */
    private Object renditionsOf(String attrNames) throws DfException
    {
        TypeDef contentType = repo().getType("dmr_content");
        List<StandinAttr> attrs = new ArrayList<>();
        // Only names that dmr_content defines become columns, matched in lower case; the others
        // are dropped.
        for (String attrName : attrNames.split(","))
        {
            TypeDef.AttrDef def = contentType.getAttribute(attrName.trim().toLowerCase());
            if (def != null)
                attrs.add(new StandinAttr(def.getName(), def.getDatatype(), def.isRepeating(), def.getLength()));
        }
        // Pending content changes are included, so a rendition added but not saved is listed.
        Map<String, byte[]> contents = m_contents == null ? repo().getContents(id()) : mergedContents();
        List<Map<String, List<String>>> list = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : contents.entrySet())
        {
            Map<String, String> content = new LinkedHashMap<>();
            content.put("parent_id", id());
            content.put("page", "0");
            content.put("page_modifier", "");
            content.put("full_format", e.getKey());
            content.put("full_content_size", String.valueOf(e.getValue().length));
            // Asking for "full_format,rendition" with pdf as primary and a text rendition gives
            // rows [pdf, 0] and [text, 1]. A requested column outside the fields above reads "".
            content.put("rendition", e.getKey().equals(single("a_content_type")) ? "0" : "1");
            Map<String, List<String>> row = new LinkedHashMap<>();
            for (StandinAttr attr : attrs)
                row.put(attr.getName(), new ArrayList<>(Arrays.asList(content.getOrDefault(attr.getName(), ""))));
            list.add(row);
        }
        return CollectionHandler.newCollection(m_session, attrs, list);
    }

    private Object contentsOf(String attrNames) throws DfException
    {
        List<String> names = new ArrayList<>();
        // With no names, the columns default to id, name and type.
        if (attrNames == null || attrNames.trim().isEmpty())
            names.addAll(Arrays.asList("r_object_id", "object_name", "r_object_type"));
        else
        {
            for (String attrName : attrNames.split(","))
                names.add(attrName.trim().toLowerCase());
        }
        List<Map<String, List<String>>> list = new ArrayList<>();
        List<StandinAttr> attrs = new ArrayList<>();
        for (String childId : repo().childrenOf(id()))
        {
            Map<String, List<String>> child = repo().getObject(childId);
            TypeDef childType = repo().getType(first(child.get("r_object_type")));
            Map<String, List<String>> row = new LinkedHashMap<>();
            for (String attrName : names)
            {
                TypeDef.AttrDef def = childType.getAttribute(attrName);
                // A name the child's type does not define is left out of that child's row.
                if (def == null)
                    continue;
                row.put(attrName, child.get(attrName));
                // Each column is described by the first child type that has it, in the order
                // found. The size test stops the search once every name is described.
                if (attrs.size() < names.size() && findIn(attrs, attrName) == null)
                    attrs.add(new StandinAttr(def.getName(), def.getDatatype(), def.isRepeating(), def.getLength()));
            }
            list.add(row);
        }
        return CollectionHandler.newCollection(m_session, attrs, list);
    }

    private static StandinAttr findIn(List<StandinAttr> attrs, String name)
    {
        for (StandinAttr a : attrs)
        {
            // Exact match, as names here are already lower case.
            if (a.getName().equals(name))
                return a;
        }
        return null;
    }

    /** The ACL object that the sysobject names, or null when the repository has none of that name. */
    private Map<String, List<String>> acl() throws DfException
    {
        Map<String, String> key = new LinkedHashMap<>();
        key.put("object_name", single("acl_name"));
        key.put("owner_name", single("acl_domain"));
        // Looks the ACL up by name and domain; with several matches the first id is used.
        List<String> ids = repo().findIds("dm_acl", key);
        return ids.isEmpty() ? null : repo().getObject(ids.get(0));
    }

    private Object aclProxy() throws DfException
    {
        Map<String, List<String>> acl = acl();
        // Null when the named ACL does not exist.
        return acl == null ? null : newObject(m_session, acl, false);
    }

    /**
     * The highest permit that the ACL grants the user: entries for the user, for a group that
     * holds the user, for dm_world, and dm_owner when the user owns the object. Superusers get
     * delete.
     */
    private int permitOf(String userName) throws DfException
    {
        Map<String, String> key = new LinkedHashMap<>();
        key.put("user_name", userName);
        List<String> users = repo().findIds("dm_user", key);
        if (!users.isEmpty())
        {
            String privileges = first(repo().getObject(users.get(0)).get("user_privileges"));
            // Privileges of 16 or more give delete before the ACL is read at all.
            if (!privileges.isEmpty() && Integer.parseInt(privileges) >= 16)
                return IDfACL.DF_PERMIT_DELETE;
        }
        Map<String, List<String>> acl = acl();
        boolean owner = userName.equalsIgnoreCase(single("owner_name"));
        if (acl == null)
            return owner ? IDfACL.DF_PERMIT_DELETE : IDfACL.DF_PERMIT_NONE;
        List<String> accessors = acl.getOrDefault("r_accessor_name", new ArrayList<>());
        List<String> permits = acl.getOrDefault("r_accessor_permit", new ArrayList<>());
        int best = IDfACL.DF_PERMIT_NONE;
        for (int i = 0; i < accessors.size() && i < permits.size(); i++)
        {
            String accessor = accessors.get(i);
            // Entries apply for the user's own name, dm_world, dm_owner for the owner, and any
            // group holding the user. dm_world at 3 and such a group at 6 give 6.
            boolean applies = accessor.equalsIgnoreCase(userName) || accessor.equals("dm_world")
                || (owner && accessor.equals("dm_owner")) || isMember(userName, accessor);
            if (applies)
                best = Math.max(best, Integer.parseInt(permits.get(i)));
        }
        return best;
    }

    /** The extended permits that the ACL's entries for the user (as for getPermit) grant together. */
    private int xpermitOf(String userName) throws DfException
    {
        Map<String, List<String>> acl = acl();
        // No ACL gives no extended permits, and superusers get no shortcut here.
        if (acl == null)
            return 0;
        boolean owner = userName.equalsIgnoreCase(single("owner_name"));
        List<String> accessors = acl.getOrDefault("r_accessor_name", new ArrayList<>());
        List<String> xpermits = acl.getOrDefault("r_accessor_xpermit", new ArrayList<>());
        int result = 0;
        for (int i = 0; i < accessors.size() && i < xpermits.size(); i++)
        {
            String accessor = accessors.get(i);
            // Same applicability as permitOf, but the matching entries are OR-ed together rather
            // than maximised.
            if (accessor.equalsIgnoreCase(userName) || accessor.equals("dm_world")
                || (owner && accessor.equals("dm_owner")) || isMember(userName, accessor))
                result |= Integer.parseInt(xpermits.get(i));
        }
        return result;
    }

    /** Whether the user holds the permit named (None to Delete) or the extended permit named. */
    private boolean hasPermission(String permission, String userName) throws DfException
    {
        // The names are listed in rising order, so name i stands for DF_PERMIT_NONE + i: "Write",
        // fifth after None, asks for permitOf at least NONE + 5.
        List<String> permits = Arrays.asList(IDfACL.DF_PERMIT_NONE_STR, IDfACL.DF_PERMIT_BROWSE_STR, IDfACL.DF_PERMIT_READ_STR,
            IDfACL.DF_PERMIT_RELATE_STR, IDfACL.DF_PERMIT_VERSION_STR, IDfACL.DF_PERMIT_WRITE_STR, IDfACL.DF_PERMIT_DELETE_STR);
        for (int i = 0; i < permits.size(); i++)
        {
            if (permits.get(i).equalsIgnoreCase(permission))
                return permitOf(userName) >= IDfACL.DF_PERMIT_NONE + i;
        }
        // Any other name is looked for among the extended permit names, compared in upper case.
        return Arrays.asList(DfAclXPermit.getNames(xpermitOf(userName)).split(",")).contains(permission.toUpperCase());
    }

    private boolean isMember(String userName, String groupName)
    {
        Map<String, String> key = new LinkedHashMap<>();
        key.put("group_name", groupName);
        // Every group of that name counts, and membership uses the expanded user list, case
        // included.
        for (String groupId : repo().findIds("dm_group", key))
        {
            if (repo().getObject(groupId).getOrDefault("i_all_users_names", new ArrayList<>()).contains(userName))
                return true;
        }
        return false;
    }

    // ---- types

    private Object type(String name, Object[] a) throws DfException
    {
        switch (name)
        {
            // The attribute description lives in parallel repeating attributes attr_name,
            // attr_type, attr_repeating and attr_length, read at the same index.
            case "getTypeAttrCount":
                return values("attr_name").size();
            case "getTypeAttrNameAt":
                return at("attr_name", (Integer)a[0]);
            case "getTypeAttrDataTypeAt":
                return Integer.parseInt(at("attr_type", (Integer)a[0]));
            case "isTypeAttrRepeatingAt":
                return Boolean.parseBoolean(at("attr_repeating", (Integer)a[0]));
            case "getTypeAttrLengthAt":
                return Integer.parseInt(at("attr_length", (Integer)a[0]));
            case "getTypeAttr":
            {
                int i = (Integer)a[0];
                // The stored datatype number is mapped through Repository.DATATYPES.
                return new StandinAttr(at("attr_name", i), Repository.DATATYPES.get(Integer.parseInt(at("attr_type", i))),
                    Boolean.parseBoolean(at("attr_repeating", i)), Integer.parseInt(at("attr_length", i)));
            }
            case "findTypeAttrIndex":
                // Attribute names are matched in lower case; -1 when the type lacks one.
                return values("attr_name").indexOf(((String)a[0]).toLowerCase());
            case "getTypeAttrDataType":
            case "isTypeAttrRepeating":
            case "getTypeAttrLength":
            {
                int i = values("attr_name").indexOf(((String)a[0]).toLowerCase());
                if (i < 0)
                    throw new DfException("Attribute " + a[0] + " is not an attribute of type " + single("name"));
                // Re-enters with the indexed member, e.g. getTypeAttrLength becomes
                // getTypeAttrLengthAt at the index found.
                return type(name + "At", new Object[] { i });
            }
            case "getSuperType":
                // A type with no super_name has no super type.
                return single("super_name").isEmpty() ? null : m_session.typeProxy(single("super_name"));
            case "isSubTypeOf":
            {
                TypeDef t = m_session.repo().getType(single("name"));
                // Decided by the type definition in the Repository, not by the row's own values;
                // false for an unknown type.
                return t != null && t.isA((String)a[0]);
            }
            default:
                return UNHANDLED;
        }
    }

    // ---- plain attribute accessors

    /**
     * The attribute accessors of the object interfaces: getX() / getX(i) read attribute x (or
     * r_x, i_x, a_x), getXCount() counts its values, isX() reads the flag x (or is_x, r_is_x,
     * a_is_x, i_is_x), setX(v) / setX(i, v) write it.
     */
    private Object accessor(Method method, String name, Object[] a) throws DfException
    {
        int n = a.length;
        Class<?> ret = method.getReturnType();
        if (name.startsWith("get") && name.length() > 3)
        {
            // getObjectName maps to object_name and getFolderId(2) to value 2 of i_folder_id.
            String attrName = attrFor(name.substring(3), false);
            if (attrName != null && n == 0)
                return get(attrName, ret);
            if (attrName != null && n == 1 && a[0] instanceof Integer)
                return getAt(attrName, (Integer)a[0], ret);
            // Tried only when the full name matches no attribute. getKeywordsCount first finds no
            // keywords_count, then counts the values of keywords.
            if (name.endsWith("Count") && n == 0 && (ret == int.class))
            {
                attrName = attrFor(name.substring(3, name.length() - 5), false);
                if (attrName != null)
                    return values(attrName).size();
            }
        }
        else if (name.startsWith("is") && name.length() > 2 && n == 0 && ret == boolean.class)
        {
            // Flag names also try the is_ forms: isHidden finds a_is_hidden when no plain hidden
            // attribute exists.
            String attrName = attrFor(name.substring(2), true);
            if (attrName != null)
                return get(attrName, boolean.class);
        }
        else if (name.startsWith("set") && name.length() > 3 && ret == void.class)
        {
            // A Boolean last argument makes the search include the is_ forms, so setHidden(true)
            // writes a_is_hidden.
            boolean flag = n > 0 && a[n - 1] instanceof Boolean;
            String attrName = attrFor(name.substring(3), flag);
            if (attrName != null && n == 1)
            {
                set(attrName, a[0]);
                return null;
            }
            // The two-argument form needs an Integer index first and writes that one value.
            if (attrName != null && n == 2 && a[0] instanceof Integer)
            {
                setAt(attrName, (Integer)a[0], a[1]);
                return null;
            }
        }
        return UNHANDLED;
    }

    private String attrFor(String camel, boolean flag)
    {
        // The first pattern splits acronym runs, "ACLName" into "ACL_Name"; the second splits a
        // lower-case letter or digit before a capital, so "ObjectName" gives "object_name".
        String snake = camel.replaceAll("([A-Z]+)([A-Z][a-z])", "$1_$2")
                            .replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
        // Tried in this order, and the first attribute the object has wins; the declared name is
        // returned.
        List<String> candidates = new ArrayList<>(Arrays.asList(snake, "r_" + snake, "i_" + snake, "a_" + snake));
        if (flag)
            candidates.addAll(Arrays.asList("is_" + snake, "r_is_" + snake, "a_is_" + snake, "i_is_" + snake));
        for (String candidate : candidates)
        {
            StandinAttr attr = findAttr(candidate);
            if (attr != null)
                return attr.getName();
        }
        return null;
    }

    static String first(List<String> values)
    {
        // A missing or empty list gives "".
        return values == null || values.isEmpty() ? "" : values.get(0);
    }
}
