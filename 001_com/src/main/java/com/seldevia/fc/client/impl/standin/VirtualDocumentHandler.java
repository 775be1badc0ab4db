/*
 * Serves IDfVirtualDocument and IDfVirtualDocumentNode proxies from handler objects. Each Node
 * finds its selected object lazily: it takes the version in its chronicle that carries its binding
 * label. It also loads its children lazily from the containment rows whose parent_id is that
 * version's id, sorted by order_no. addNode, removeNode and setBinding write to the rows at once,
 * and sibling rows are renumbered to 1..n. assemble walks the resolved tree and writes its
 * assembly rows. A StandinException thrown inside a proxy call reaches the caller as a
 * DfException.
 */
package com.seldevia.fc.client.impl.standin;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import repository.standin.Repository;
import repository.standin.StandinException;

/**
 * Virtual documents over the stand-in repository. A virtual document's components are its
 * dmr_containment rows (parent_id the document, component_id the component's version tree,
 * version_label the version it binds to, order_no its place); the handler behind
 * IDfVirtualDocument shows them as a tree of nodes, and adding or removing a node adds or
 * removes its row at once. An assembly (a snapshot) is one dmr_assembly row a component.
 */
final class VirtualDocumentHandler implements InvocationHandler
{
    private static final String CONTAINMENT = Repository.CONTAINMENT;
    private static final String ASSEMBLY = "dmr_assembly";

    private final SessionHandler m_session;
    /**
     * The label used when a row's version_label is empty or a binding is set to empty. It defaults
     * to Repository.CURRENT.
     */
    private final String m_lateBinding;
    private final Node m_root;
    private final Object m_proxy;

    private VirtualDocumentHandler(SessionHandler session, IDfSysObject root, String lateBindingValue) throws DfException
    {
        m_session = session;
        m_lateBinding = lateBindingValue == null || lateBindingValue.isEmpty() ? Repository.CURRENT : lateBindingValue;
        // The root has no parent and no containment row. Its selected object is preset to the
        // given object, so the root is that exact version and not whichever version carries the
        // binding.
        m_root = new Node(null, null, root.getChronicleId().getId(), m_lateBinding);
        m_root.m_selected = root;
        // The handler itself is the proxy's invocation handler, and the proxy's equals and
        // hashCode are based on identity.
        m_proxy = Proxy.newProxyInstance(VirtualDocumentHandler.class.getClassLoader(),
                                         new Class<?>[] { IDfVirtualDocument.class }, this);
    }

    /** The virtual document whose root is the object; components without a version label bind to lateBindingValue. */
    static IDfVirtualDocument newVirtualDocument(SessionHandler session, IDfSysObject root, String lateBindingValue)
        throws DfException
    {
        return (IDfVirtualDocument)new VirtualDocumentHandler(session, root, lateBindingValue).m_proxy;
    }

    /** Adds a component at the end of the object's components; returns the id of its containment row. */
    static IDfId appendPart(SessionHandler session, String parentId, IDfId componentId, String versionLabel,
                            boolean useNodeVerLabel, boolean followAssembly, int copyChild)
    {
        Repository repo = session.repo();
        // The new row's order_no is one more than the highest existing one: rows 1, 2 and 5 give
        // 6, and no rows give 1. A non-numeric order_no throws NumberFormatException.
        int last = 0;
        for (Map<String, List<String>> row : containments(repo, parentId))
            last = Math.max(last, Integer.parseInt(ObjectHandler.first(row.get("order_no"))));
        Map<String, List<String>> row = repo.newObject(CONTAINMENT);
        put(row, "parent_id", parentId);
        put(row, "component_id", componentId.getId());
        // A null label is stored as an empty string, and readers treat an empty label as
        // late-bound.
        put(row, "version_label", versionLabel == null ? "" : versionLabel);
        put(row, "order_no", String.valueOf(last + 1));
        put(row, "use_node_ver_label", String.valueOf(useNodeVerLabel));
        put(row, "follow_assembly", String.valueOf(followAssembly));
        put(row, "copy_child", String.valueOf(copyChild));
        // The returned id is read from the row after it has been saved.
        repo.save(row, null, session.userName());
        return new DfId(ObjectHandler.first(row.get("r_object_id")));
    }

    /**
     * Records an assembly of the virtual document in the document given: one dmr_assembly row for
     * each component that the current tree selects (depth first), and the document's
     * r_assembled_from_id names the virtual document. Returns the rows.
     */
    static IDfCollection assemble(SessionHandler session, IDfSysObject root, IDfId assemblyId) throws DfException
    {
        Repository repo = session.repo();
        // A fresh handler with a null binding, so components without labels bind to
        // Repository.CURRENT and the tree reflects the rows stored at this moment.
        VirtualDocumentHandler vd = new VirtualDocumentHandler(session, root, null);
        List<Map<String, List<String>>> rows = new ArrayList<>();
        // Direct children of the root get depth 1.
        vd.assemble(vd.m_root, assemblyId.getId(), 1, rows);
        Map<String, List<String>> assembly = repo.getObject(assemblyId.getId());
        if (assembly == null)
            throw new DfException("Object " + assemblyId + " does not exist");
        put(assembly, "r_assembled_from_id", root.getObjectId().getId());
        repo.save(assembly, null, session.userName());
        // The returned collection carries only the row id, component id and depth of each assembly
        // row.
        List<StandinAttr> attrs = Arrays.asList(new StandinAttr("r_object_id", "id", false, 16),
                                                new StandinAttr("component_id", "id", false, 16),
                                                new StandinAttr("depth_no", "int", false, 0));
        return CollectionHandler.newCollection(session, attrs, rows);
    }

    private void assemble(Node node, String bookId, int depth, List<Map<String, List<String>>> result) throws DfException
    {
        for (Node child : node.children())
        {
            IDfSysObject selected = child.selected();
            Map<String, List<String>> row = repo().newObject(ASSEMBLY);
            put(row, "book_id", bookId);
            // The parent is the selected object of the containing node, which is the root document
            // for depth 1.
            put(row, "parent_id", node.selected().getObjectId().getId());
            put(row, "component_id", selected.getObjectId().getId());
            put(row, "comp_chronicle_id", child.m_chronId);
            put(row, "depth_no", String.valueOf(depth));
            // order_no counts position in the whole depth-first walk, not among siblings. For root
            // children A (with child A1) and B, A gets 1, A1 gets 2 and B gets 3, while their
            // depths are 1, 2 and 1.
            put(row, "order_no", String.valueOf(result.size() + 1));
            repo().save(row, null, m_session.userName());
            // Only three columns are copied out, and they share their value lists with the saved
            // row.
            Map<String, List<String>> out = new LinkedHashMap<>();
            out.put("r_object_id", row.get("r_object_id"));
            out.put("component_id", row.get("component_id"));
            out.put("depth_no", row.get("depth_no"));
            result.add(out);
            assemble(child, bookId, depth + 1, result);
        }
    }

    private Repository repo()
    {
        return m_session.repo();
    }

    private static void put(Map<String, List<String>> values, String name, String value)
    {
        // Each call stores a new, mutable, single-value list.
        values.put(name, new ArrayList<>(Collections.singletonList(value)));
    }

    /** The containment rows of the virtual document, in order_no order. */
    private static List<Map<String, List<String>>> containments(Repository repo, String parentId)
    {
        Map<String, String> key = new LinkedHashMap<>();
        key.put("parent_id", parentId);
        List<Map<String, List<String>>> rows = new ArrayList<>();
        for (String id : repo.findIds(CONTAINMENT, key))
            rows.add(repo.getObject(id));
        // order_no is compared as an integer, so "10" sorts after "9". A non-numeric value throws
        // NumberFormatException.
        rows.sort(Comparator.comparingInt(row -> Integer.parseInt(ObjectHandler.first(row.get("order_no")))));
        return rows;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        try
        {
            // Methods with no arguments arrive with null args, which is replaced by an empty array
            // so the cases below can index safely.
            return dispatch(method, args == null ? new Object[0] : args);
        }
        catch (StandinException e)
        {
            throw new DfException(e.getMessage());
        }
    }

    private Object dispatch(Method method, Object[] a) throws DfException
    {
        switch (method.getName())
        {
            case "equals":
                // Equality is proxy identity, so two documents built over the same root are not
                // equal.
                return a[0] == m_proxy;
            case "hashCode":
                return System.identityHashCode(this);
            case "toString":
                return "virtual document " + m_root.m_chronId;
            case "getRootNode":
                return m_root.m_proxy;
            case "addNode":
                // A null second argument means the new node goes first. The fifth argument is
                // unboxed from Boolean.
                return addNode(node(a[0]), a[1] == null ? null : node(a[1]), (IDfId)a[2], (String)a[3],
                               (Boolean)a[4]).m_proxy;
            case "removeNode":
                removeNode(node(a[0]));
                return null;
            case "find":
            {
                Node found = find(node(a[0]), (String)a[1], (String)a[2], (Integer)a[3]);
                return found == null ? null : found.m_proxy;
            }
            default:
                throw new UnsupportedOperationException("IDfVirtualDocument." + method.getName());
        }
    }

    private static Node node(Object proxy)
    {
        // Works only for proxies whose handler is a Node; any other proxy fails the cast.
        return (Node)Proxy.getInvocationHandler(proxy);
    }

    /** Adds a component under the parent node, after the node given (first when null), and renumbers the rows. */
    private Node addNode(Node parent, Node after, IDfId chronId, String binding, boolean followAssembly) throws DfException
    {
        // The children are loaded before the row is written. Loading them afterwards would read
        // the new row as well, and the add below would then list the node twice.
        List<Node> children = parent.children();
        // If after is null, or is not among the children (indexOf returns -1), the index is 0.
        // With children [A, B] and after A, the index is 1.
        int index = after == null ? 0 : children.indexOf(after) + 1;
        // The row is written with the next free order_no and then moved by renumber. Inserting
        // first among A(1) and B(2) writes the new row as 3; renumbering [N, A, B] then saves them
        // as 1, 2 and 3.
        IDfId rowId = appendPart(m_session, parent.selected().getObjectId().getId(), chronId, binding, false,
                                 followAssembly, 0);
        // An empty or null binding makes the node late-bound in memory, while its row stores an
        // empty label.
        Node added = new Node(parent, rowId.getId(), chronId.getId(), binding == null || binding.isEmpty() ? m_lateBinding : binding);
        children.add(index, added);
        renumber(children);
        return added;
    }

    private void removeNode(Node node) throws DfException
    {
        // Only the containment row is destroyed; the component's objects stay in the repository.
        repo().destroy(node.m_containmentId);
        if (node.m_parent != null)
        {
            node.m_parent.children().remove(node);
            // Renumbering closes the gap: removing the second of three rows saves the third as 2.
            renumber(node.m_parent.children());
        }
    }

    private void renumber(List<Node> children)
    {
        for (int i = 0; i < children.size(); i++)
        {
            Map<String, List<String>> row = repo().getObject(children.get(i).m_containmentId);
            // Only rows whose number actually changes are saved.
            if (!String.valueOf(i + 1).equals(ObjectHandler.first(row.get("order_no"))))
            {
                put(row, "order_no", String.valueOf(i + 1));
                repo().save(row, null, m_session.userName());
            }
        }
    }

    /**
     * The first node below fromNode (depth first, from its child at startIndex on) whose selected
     * object's attribute holds the value.
     */
    private Node find(Node fromNode, String value, String attrName, int startIndex) throws DfException
    {
        List<Node> children = fromNode.children();
        // A negative startIndex counts as 0. The start index applies only to fromNode's own
        // children; deeper levels are searched from their first child.
        for (int i = Math.max(0, startIndex); i < children.size(); i++)
        {
            Node child = children.get(i);
            IDfSysObject selected = child.selected();
            // A node whose binding matches no version has no selected object and no children, so
            // the search passes over it. Values are compared exactly, as strings.
            if (selected != null && selected.hasAttr(attrName) && value.equals(selected.getString(attrName)))
                return child;
            Node below = find(child, value, attrName, 0);
            if (below != null)
                return below;
        }
        return null;
    }

    /** One node: the root, or a component through its containment row. */
    private final class Node implements InvocationHandler
    {
        final Node m_parent;
        /**
         * Null only for the root, which has no containment row.
         */
        final String m_containmentId;
        final String m_chronId;
        String m_binding;
        /**
         * Caches the resolved version; setBinding clears it so the version is looked up again.
         */
        IDfSysObject m_selected;
        private List<Node> m_children;
        final Object m_proxy;

        Node(Node parent, String containmentId, String chronId, String binding)
        {
            m_parent = parent;
            m_containmentId = containmentId;
            m_chronId = chronId;
            m_binding = binding;
            m_proxy = Proxy.newProxyInstance(VirtualDocumentHandler.class.getClassLoader(),
                                             new Class<?>[] { IDfVirtualDocumentNode.class }, this);
        }

        /** The components of the selected version, read on first use. */
        List<Node> children() throws DfException
        {
            if (m_children == null)
            {
                // A node that resolves to no version keeps an empty list.
                m_children = new ArrayList<>();
                IDfSysObject selected = selected();
                if (selected != null)
                {
                    for (Map<String, List<String>> row : containments(repo(), selected.getObjectId().getId()))
                    {
                        String label = ObjectHandler.first(row.get("version_label"));
                        m_children.add(new Node(this, ObjectHandler.first(row.get("r_object_id")),
                                                ObjectHandler.first(row.get("component_id")),
                                                label.isEmpty() ? m_lateBinding : label));
                    }
                }
            }
            return m_children;
        }

        /** The version of the component's version tree that carries the node's binding label, or null. */
        IDfSysObject selected()
        {
            if (m_selected == null)
            {
                // The first version in getVersionIds order that carries the label wins. A miss is
                // not cached, so each call searches again.
                for (String id : repo().getVersionIds(m_chronId))
                {
                    Map<String, List<String>> values = repo().getObject(id);
                    List<String> labels = values.get("r_version_label");
                    if (labels != null && labels.contains(m_binding))
                    {
                        m_selected = (IDfSysObject)ObjectHandler.newObject(m_session, values, false);
                        break;
                    }
                }
            }
            return m_selected;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            try
            {
                return dispatch(method, args == null ? new Object[0] : args);
            }
            catch (StandinException e)
            {
                throw new DfException(e.getMessage());
            }
        }

        private Object dispatch(Method method, Object[] a) throws DfException
        {
            switch (method.getName())
            {
                case "equals":
                    return a[0] == m_proxy;
                case "hashCode":
                    return System.identityHashCode(this);
                case "toString":
                    return "node " + m_chronId + " (" + m_binding + ")";
                case "getParent":
                    return m_parent == null ? null : m_parent.m_proxy;
                case "getChildCount":
                    return children().size();
                case "getChild":
                    // An index out of range throws the list's IndexOutOfBoundsException.
                    return children().get((Integer)a[0]).m_proxy;
                case "getSelectedObject":
                    return selected();
                case "getChronId":
                    return new DfId(m_chronId);
                case "getRelationshipId":
                    // The root, having no row, reports DF_NULLID.
                    return m_containmentId == null ? DfId.DF_NULLID : new DfId(m_containmentId);
                case "getBinding":
                    return m_binding;
                case "setBinding":
                {
                    // A null or empty binding falls back to the late-binding label. For a document
                    // built with "approved", setBinding("") binds the node to "approved".
                    m_binding = a[0] == null || ((String)a[0]).isEmpty() ? m_lateBinding : (String)a[0];
                    m_selected = null;
                    // Clearing the caches makes the version and children resolve again, so child
                    // proxies handed out before are no longer in this node's list.
                    m_children = null;
                    // The root has no row, so a change to its binding stays in memory only.
                    if (m_containmentId != null)
                    {
                        Map<String, List<String>> row = repo().getObject(m_containmentId);
                        // The row keeps the raw value, with an empty string for null, so storage
                        // still marks a late-bound node with an empty label.
                        put(row, "version_label", a[0] == null ? "" : (String)a[0]);
                        repo().save(row, null, m_session.userName());
                    }
                    return null;
                }
                default:
                    throw new UnsupportedOperationException("IDfVirtualDocumentNode." + method.getName());
            }
        }
    }
}
