/*
 * Implements the checkin, delete, move and copy operations with one dynamic-proxy handler chosen
 * by a kind string. add wraps each sys object in a node proxy that records its own setters, and
 * the operation's setters are kept by member name. execute walks a snapshot of the nodes and runs
 * the kind's step through the object's own members. Before each step it reports progress to the
 * monitor when one is set. Each DfException becomes an error proxy in the error list, and the
 * monitor can stop the run by answering ABORT. Refetched objects are collected for getObjects and
 * getNewObjects.
 */
package com.seldevia.fc.client.impl.standin;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfCopyNode;
import com.seldevia.operations.IDfCopyOperation;
import com.seldevia.operations.IDfDeleteNode;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.operations.IDfMoveNode;
import com.seldevia.operations.IDfMoveOperation;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfOperationError;
import com.seldevia.operations.IDfOperationMonitor;
import com.seldevia.operations.IDfOperationNode;
import com.seldevia.operations.IDfOperationStep;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The handler behind the checkin, delete, move and copy operations over the stand-in repository:
 * objects are added as nodes, the setters keep the operation's settings, and execute does the
 * work node by node through the objects' own members, telling the operation monitor of each
 * step and of each error. A member that it does not handle throws UnsupportedOperationException
 * with its name.
 */
public final class OperationHandler implements InvocationHandler
{
    /**
     * Selects the step that execute runs; any value other than checkin, delete or move runs the
     * copy step.
     */
    private final String m_kind;
    /**
     * The interface that every node proxy of this operation implements.
     */
    private final Class<?> m_nodeInterface;
    /**
     * Operation settings keyed by the full member name, for example "setDestinationFolderId" or
     * "setDeepFolders", each holding the single argument passed.
     */
    private final Map<String, Object> m_settings = new HashMap<>();
    /**
     * Node proxies in the order they were added; execute and addNode reach their NodeHandler
     * through Proxy.getInvocationHandler.
     */
    private final List<Object> m_nodes = new ArrayList<>();
    private final List<Object> m_errors = new ArrayList<>();
    /**
     * Objects fetched after each successful step; cleared at the start of every execute.
     */
    private final List<Object> m_results = new ArrayList<>();
    private IDfOperationMonitor m_monitor;
    /**
     * While null, each node uses its own object's session.
     */
    private IDfSession m_session;
    private final Object m_proxy;

    private OperationHandler(String kind, Class<?> operationInterface, Class<?> nodeInterface)
    {
        m_kind = kind;
        m_nodeInterface = nodeInterface;
        // The handler and its proxy are made together; the static factories hand out only the
        // proxy.
        m_proxy = Proxy.newProxyInstance(OperationHandler.class.getClassLoader(), new Class<?>[] { operationInterface }, this);
    }

    public static IDfCheckinOperation checkin()
    {
        return (IDfCheckinOperation)new OperationHandler("checkin", IDfCheckinOperation.class, IDfCheckinNode.class).m_proxy;
    }

    public static IDfDeleteOperation delete()
    {
        return (IDfDeleteOperation)new OperationHandler("delete", IDfDeleteOperation.class, IDfDeleteNode.class).m_proxy;
    }

    public static IDfMoveOperation move()
    {
        return (IDfMoveOperation)new OperationHandler("move", IDfMoveOperation.class, IDfMoveNode.class).m_proxy;
    }

    public static IDfCopyOperation copy()
    {
        return (IDfCopyOperation)new OperationHandler("copy", IDfCopyOperation.class, IDfCopyNode.class).m_proxy;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        String name = method.getName();
        // A no-argument member arrives with a null args array; the empty array keeps the a.length
        // checks below from failing.
        Object[] a = args == null ? new Object[0] : args;
        switch (name)
        {
            case "equals":
                // Compares identity with this handler's own proxy; hashCode uses the handler's
                // identity to match.
                return a[0] == m_proxy;
            case "hashCode":
                return System.identityHashCode(this);
            case "toString":
                return m_kind + " operation";
            case "add":
                return addNode((IDfSysObject)a[0]);
            case "getNodes":
            case "getRootNodes":
                return listOf(m_nodes);
            case "getErrors":
                return listOf(m_errors);
            case "resetErrors":
                m_errors.clear();
                return null;
            case "getObjects":
            case "getNewObjects":
                return listOf(m_results);
            case "setSession":
                m_session = (IDfSession)a[0];
                return null;
            case "getSession":
                return m_session;
            case "setOperationMonitor":
            {
                // Returns the monitor set before, which is null the first time.
                IDfOperationMonitor previous = m_monitor;
                m_monitor = (IDfOperationMonitor)a[0];
                return previous;
            }
            case "getOperationMonitor":
                return m_monitor;
            case "isEnabledPopulateWithReferences":
                // enable members are stored under their own name, so this reads the flag that
                // enablePopulateWithReferences stored.
                return Boolean.TRUE.equals(m_settings.get("enablePopulateWithReferences"));
            case "execute":
                return execute();
            default:
                break;
        }
        // Any other one-argument void set or enable member is recorded. For example,
        // setDeepFolders(true) stores "setDeepFolders" with the value true, which setting later
        // reads.
        if ((name.startsWith("set") || name.startsWith("enable")) && a.length == 1 && method.getReturnType() == void.class)
        {
            m_settings.put(name, a[0]);
            return null;
        }
        throw new UnsupportedOperationException(method.getDeclaringClass().getSimpleName() + "." + name);
    }

    private static IDfList listOf(List<Object> items) throws DfException
    {
        // Copies into a fresh DfList, so the caller gets the items as they stand at the time of
        // the call.
        DfList list = new DfList();
        for (Object item : items)
            list.append(item);
        return list;
    }

    private Object addNode(IDfSysObject object) throws DfException
    {
        // an object added again keeps its first node: the operation works on it once
        for (Object added : m_nodes)
        {
            // Nodes are matched by object id rather than by object identity, so two separately
            // fetched objects with the same id share one node.
            if (((NodeHandler)Proxy.getInvocationHandler(added)).m_object.getObjectId().equals(object.getObjectId()))
                return added;
        }
        // The NodeHandler builds its own proxy, and only that proxy goes into the node list.
        Object node = new NodeHandler(object).m_node;
        m_nodes.add(node);
        return node;
    }

    private boolean setting(String name)
    {
        // A missing value and a non-Boolean value both count as false.
        return Boolean.TRUE.equals(m_settings.get(name));
    }

    private boolean execute() throws DfException
    {
        m_results.clear();
        // Iterates a copy, so nodes added during the run are not visited and the count behind the
        // percentages stays fixed.
        List<Object> nodes = new ArrayList<>(m_nodes);
        for (int i = 0; i < nodes.size(); i++)
        {
            NodeHandler node = (NodeHandler)Proxy.getInvocationHandler(nodes.get(i));
            // Progress is computed before the node's step, in whole numbers: with 4 nodes the
            // reports are 0, 25, 50 and 75, and 100 is never reported here.
            int percent = 100 * i / nodes.size();
            try
            {
                switch (m_kind)
                {
                    case "checkin":
                        report(percent, "checkin", node);
                        node.m_newId = checkinNode(node);
                        // The new version is fetched through the operation's session, or else
                        // through the object's own session.
                        m_results.add(sessionOf(node).getObject(node.m_newId));
                        break;
                    case "delete":
                        // Delete reports from inside its step, after any children have been
                        // handled in deep-folder mode.
                        deleteNode(node, percent);
                        break;
                    case "move":
                        report(percent, "move", node);
                        moveNode(node);
                        m_results.add(sessionOf(node).getObject(node.m_object.getObjectId()));
                        break;
                    default:
                        report(percent, "copy", node);
                        // The copy destination comes from the operation, not from the node; a
                        // missing destination fails inside copyNode.
                        node.m_newId = copyNode(node.m_object, (IDfId)m_settings.get("setDestinationFolderId"));
                        m_results.add(sessionOf(node).getObject(node.m_newId));
                        break;
                }
            }
            catch (DfException e)
            {
                // Only DfException is caught here, so any other exception leaves execute and ends
                // the run.
                Object error = error(node.m_node, e);
                m_errors.add(error);
                // Without a monitor every node is tried. With a monitor, ABORT stops before the
                // next node, and the errors already recorded stay.
                if (m_monitor != null && m_monitor.reportError((IDfOperationError)error) == IDfOperationMonitor.ABORT)
                    break;
            }
        }
        // True only when the error list is empty. The list is not cleared here, so errors from an
        // earlier execute still count unless resetErrors was called.
        return m_errors.isEmpty();
    }

    private IDfSession sessionOf(NodeHandler node)
    {
        return m_session != null ? m_session : node.m_object.getSession();
    }

    private void report(int percent, String stepName, NodeHandler node) throws DfException
    {
        if (m_monitor == null)
            return;
        // A minimal step proxy that answers only getName, getDescription and toString, all with
        // the step name.
        IDfOperationStep step = (IDfOperationStep)Proxy.newProxyInstance(OperationHandler.class.getClassLoader(),
            new Class<?>[] { IDfOperationStep.class }, (proxy, method, args) -> {
                switch (method.getName())
                {
                    case "getName":
                    case "getDescription":
                    case "toString":
                        return stepName;
                    default:
                        throw new UnsupportedOperationException("IDfOperationStep." + method.getName());
                }
            });
        m_monitor.progressReport((IDfOperation)m_proxy, percent, step, 0, (IDfOperationNode)node.m_node);
    }

    // ---- the steps

    private IDfId checkinNode(NodeHandler node) throws DfException
    {
        IDfSysObject object = node.m_object;
        // Node settings use the member names under which NodeHandler stores them.
        String path = (String)node.m_settings.get("setFilePath");
        if (path != null)
        {
            String format = (String)node.m_settings.get("setFormat");
            // When no format was set, the object's current content type is used.
            object.setFileEx(path, format != null ? format : object.getContentType(), 0, null);
        }
        Object version = node.m_settings.get("setCheckinVersion");
        // When no setCheckinVersion was given, a minor checkin is done.
        int checkinVersion = version == null ? IDfCheckinOperation.NEXT_MINOR : (Integer)version;
        String labels = (String)node.m_settings.get("setVersionLabels");
        IDfId newId;
        switch (checkinVersion)
        {
            case IDfCheckinOperation.SAME_VERSION:
                object.save();
                newId = object.getObjectId();
                break;
            case IDfCheckinOperation.NEXT_MAJOR:
            {
                String implicit = object.getImplicitVersionLabel();
                int dot = implicit.indexOf('.');
                // Example: the implicit label "1.3" gives dot 1 and major 1, so the new label is
                // "2.0"; a label without a dot, such as "4", gives "5.0". Any labels set on the
                // node follow after a comma.
                String major = (Integer.parseInt(dot < 0 ? implicit : implicit.substring(0, dot)) + 1) + ".0";
                newId = object.checkin(false, labels == null ? major : major + "," + labels);
                break;
            }
            case IDfCheckinOperation.NEXT_MINOR:
            case IDfCheckinOperation.VERSION_NOT_SET:
                // Passes the node's labels unchanged, which is null when none were set.
                newId = object.checkin(false, labels);
                break;
            default:
                throw new DfException("Check-in version " + checkinVersion + " is not supported by the stand-in repository");
        }
        // Deletes the local file after the checkin unless setKeepLocalFile(true) was set on the
        // node; the boolean that File.delete returns is ignored.
        if (path != null && !Boolean.TRUE.equals(node.m_settings.get("setKeepLocalFile")))
            new File(path).delete();
        return newId;
    }

    private void deleteNode(NodeHandler node, int percent) throws DfException
    {
        IDfSysObject object = node.m_object;
        // Children are deleted first and depth first, so each folder is emptied before it is
        // destroyed. Each child gets a fresh NodeHandler that is not in the node list. A failing
        // child stops the parent's delete, and the error is recorded against the top node.
        if (object instanceof IDfFolder && setting("setDeepFolders"))
        {
            for (IDfSysObject child : children(object))
                deleteNode(new NodeHandler(child), percent);
        }
        report(percent, "delete_pre_processing", node);
        // Refuses a checked-out object and names its lock owner in the message.
        if (object.isCheckedOut())
            throw new DfException("Object " + object.getObjectId() + " is checked out by " + object.getLockOwner());
        Object policy = m_settings.get("setVersionDeletionPolicy");
        // Any other policy, or none at all, destroys only this version.
        if (policy != null && (Integer)policy == IDfDeleteOperation.ALL_VERSIONS)
            object.destroyAllVersions();
        else
            object.destroy();
    }

    private List<IDfSysObject> children(IDfSysObject folder) throws DfException
    {
        SessionHandler session = SessionHandler.of(folder.getSession());
        List<IDfSysObject> result = new ArrayList<>();
        // Child ids come straight from the repository behind the folder's session and are then
        // fetched as objects.
        for (String childId : session.repo().childrenOf(folder.getObjectId().getId()))
            result.add((IDfSysObject)folder.getSession().getObject(new DfId(childId)));
        return result;
    }

    private void moveNode(NodeHandler node) throws DfException
    {
        IDfSysObject object = node.m_object;
        IDfId destination = (IDfId)m_settings.get("setDestinationFolderId");
        IDfId source = (IDfId)m_settings.get("setSourceFolderId");
        // Checked before any change, so a missing destination leaves the object as it was.
        if (destination == null)
            throw new DfException("No destination folder is set for the move");
        // With a source folder, only that link is removed; without one, every folder link goes
        // before the new link is added.
        if (source != null)
            object.unlink(source.getId());
        else
            object.removeAll("i_folder_id");
        object.link(destination.getId());
        object.save();
    }

    /** Copies the object (a folder with what it holds when deep folders is set) into the folder. */
    private IDfId copyNode(IDfSysObject object, IDfId destination) throws DfException
    {
        if (destination == null)
            throw new DfException("No destination folder is set for the copy");
        IDfId copyId = object.saveAsNew(true);
        IDfSysObject copy = (IDfSysObject)object.getSession().getObject(copyId);
        // The new copy's folder links are all replaced by the destination alone.
        copy.removeAll("i_folder_id");
        copy.link(destination.getId());
        copy.save();
        // Children are copied into the new folder copy, recursively, so the tree is rebuilt under
        // copyId.
        if (object instanceof IDfFolder && setting("setDeepFolders"))
        {
            for (IDfSysObject child : children(object))
                copyNode(child, copyId);
        }
        return copyId;
    }

    private Object error(Object node, DfException exception)
    {
        // An error proxy that answers with the operation, the failed node, the message and the
        // exception.
        return Proxy.newProxyInstance(OperationHandler.class.getClassLoader(), new Class<?>[] { IDfOperationError.class },
            (proxy, method, args) -> {
                switch (method.getName())
                {
                    case "getOperation":
                        return m_proxy;
                    case "getNode":
                        return node;
                    case "getMessage":
                    case "toString":
                        return exception.getMessage();
                    case "getException":
                        return (IDfException)exception;
                    default:
                        throw new UnsupportedOperationException("IDfOperationError." + method.getName());
                }
            });
    }

    /** One object of the operation and its own settings (file, format, version...). */
    private final class NodeHandler implements InvocationHandler
    {
        /**
         * The object the node stands for; addNode uses its id to recognise the node.
         */
        final IDfSysObject m_object;
        /**
         * The node's own settings, such as setFilePath, setFormat, setCheckinVersion,
         * setVersionLabels and setKeepLocalFile, which checkinNode reads.
         */
        final Map<String, Object> m_settings = new HashMap<>();
        final Object m_node;
        /**
         * Set by the checkin and copy steps; it stays null until then, and also for move and
         * delete.
         */
        IDfId m_newId;

        NodeHandler(IDfSysObject object)
        {
            m_object = object;
            m_node = Proxy.newProxyInstance(OperationHandler.class.getClassLoader(), new Class<?>[] { m_nodeInterface }, this);
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            Object[] a = args == null ? new Object[0] : args;
            switch (name)
            {
                case "equals":
                    return a[0] == m_node;
                case "hashCode":
                    return System.identityHashCode(this);
                case "toString":
                    return m_kind + " node " + m_object.getObjectId();
                case "getObject":
                    return m_object;
                case "getObjectId":
                case "getId":
                    return m_object.getObjectId();
                case "getNewObjectId":
                    return m_newId;
                case "getNewObject":
                    // Fetched afresh on each call.
                    return m_newId == null ? null : sessionOf(this).getObject(m_newId);
                case "getOperation":
                    return m_proxy;
                default:
                    break;
            }
            // Unlike the operation, a node records only set members; enable members throw.
            if (name.startsWith("set") && a.length == 1 && method.getReturnType() == void.class)
            {
                m_settings.put(name, a[0]);
                return null;
            }
            throw new UnsupportedOperationException(method.getDeclaringClass().getSimpleName() + "." + name);
        }
    }
}
