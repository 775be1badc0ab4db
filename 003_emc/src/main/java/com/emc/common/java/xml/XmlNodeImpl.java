/*
 * Holds an in-memory XML element tree and writes it back as text. Each node has a name, a text
 * value, attributes in insertion order that the setters store as strings, an ordered list of
 * children, and a link to its parent. appendXmlNode, insertXmlNode and setChildNode set that link
 * through adopt, which is what lets replaceXmlNode find this node's slot in its parent. A node
 * with a null name acts as a container: write emits its children in its place, and clean splices
 * its children into the node above it. Searches walk the children depth-first in list order.
 */
package com.emc.common.java.xml;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.emc.common.java.crypto.D2CryptoUtil;

/**
 * The XML node of the services: attributes kept in their order, as text.
 */
public class XmlNodeImpl implements XmlNode {

    private String m_name;
    private String m_value;
    /**
     * A LinkedHashMap keeps insertion order, so write emits attributes in the order they were
     * first set. getAttributes returns this map itself, so changes made by callers act on the node
     * directly.
     */
    private final Map<String, Object> m_attributes = new LinkedHashMap<String, Object>();
    private final List<XmlNode> m_childNodes = new ArrayList<XmlNode>();
    /**
     * adopt sets this link, and removeXmlNode and replaceXmlNode clear it. It is kept only on
     * XmlNodeImpl children.
     */
    private XmlNodeImpl m_parent;

    /** A node without name, to be named later or to hold a list of nodes. */
    public XmlNodeImpl() {
    }

    public XmlNodeImpl(String name) {
        m_name = name;
    }

    public XmlNodeImpl(String name, String value) {
        m_name = name;
        m_value = value;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public void setName(String name) {
        m_name = name;
    }

    @Override
    public String getValue() {
        return m_value;
    }

    @Override
    public void setValue(String value) {
        m_value = value;
    }

    // ---- attributes

    @Override
    public boolean hasAttribute(String name) {
        return m_attributes.containsKey(name);
    }

    @Override
    public Object getAttribute(String name) {
        return m_attributes.get(name);
    }

    @Override
    public Map<String, Object> getAttributes() {
        return m_attributes;
    }

    @Override
    public String getStringAttribute(String name) {
        Object value = m_attributes.get(name);
        // An entry put straight into the map from getAttributes may be a non-String object, so it
        // is converted here.
        return value == null ? null : value.toString();
    }

    @Override
    public String getStringAttribute(String name, String defaultValue) {
        String value = getStringAttribute(name);
        return value == null ? defaultValue : value;
    }

    @Override
    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        String value = getStringAttribute(name);
        // The text is trimmed first, so " true " reads as true. Any other present text, such as
        // "yes", gives false rather than the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    @Override
    public void setAttribute(String name, Object value) {
        // A null value removes the attribute rather than storing null, so hasAttribute returns
        // false afterwards.
        if (value == null) {
            m_attributes.remove(name);
        } else {
            m_attributes.put(name, value.toString());
        }
    }

    @Override
    public void setAttribute(String name, String value) {
        // The cast selects the Object overload; without it this call would resolve to itself and
        // recurse forever.
        setAttribute(name, (Object) value);
    }

    @Override
    public void setAttribute(String name, boolean value) {
        m_attributes.put(name, String.valueOf(value));
    }

    @Override
    public void setAttribute(String name, int value) {
        m_attributes.put(name, String.valueOf(value));
    }

    @Override
    public void removeAttribute(String name) {
        m_attributes.remove(name);
    }

    @Override
    public void removeAllAttributes() {
        m_attributes.clear();
    }

    @Override
    public void encryptAttributeByNameDescent(String name, Boolean urlEncode) {
        // Works on this node first and then recurses into every descendant, so each node in the
        // subtree carrying the attribute gets its own encrypted value.
        String value = getStringAttribute(name);
        if (value != null) {
            String encrypted = D2CryptoUtil.encryptSignTransientValue(value);
            // Only Boolean.TRUE turns URL encoding on; null counts as false.
            if (Boolean.TRUE.equals(urlEncode)) {
                try {
                    encrypted = URLEncoder.encode(encrypted, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this is not expected to be
                    // thrown.
                    throw new IllegalStateException(e);
                }
            }
            setAttribute(name, encrypted);
        }
        for (XmlNode child : m_childNodes) {
            child.encryptAttributeByNameDescent(name, urlEncode);
        }
    }

    // ---- children

    @Override
    public boolean hasChildNodes() {
        return !m_childNodes.isEmpty();
    }

    @Override
    public int getChildNodeCount() {
        return m_childNodes.size();
    }

    @Override
    public XmlNode getChildNode(int index) {
        return m_childNodes.get(index);
    }

    @Override
    public List<XmlNode> getChildNodes() {
        // Returns the live list, so changes to it bypass adopt and leave parent links unset.
        return m_childNodes;
    }

    @Override
    public List<XmlNode> getChildNodesByName(String name) {
        List<XmlNode> result = new ArrayList<XmlNode>();
        for (XmlNode child : m_childNodes) {
            // A null name throws NullPointerException. A child whose own name is null never
            // matches.
            if (name.equals(child.getName())) {
                result.add(child);
            }
        }
        return result;
    }

    @Override
    public XmlNode appendChildNode(String name) {
        return appendXmlNode(new XmlNodeImpl(name));
    }

    @Override
    public XmlNode appendChildNode(String name, String value) {
        return appendXmlNode(new XmlNodeImpl(name, value));
    }

    @Override
    public XmlNode appendXmlNode(XmlNode node) {
        // The parent link is set before the node is added. The node is not taken out of any list
        // it was already in.
        adopt(node);
        m_childNodes.add(node);
        return node;
    }

    @Override
    public void appendAllChildNode(XmlNode node) {
        if (node != null) {
            // Iterates over a snapshot, so the loop is unaffected when node is this node and the
            // list grows while it runs. The children are also left in node's own list.
            for (XmlNode child : new ArrayList<XmlNode>(node.getChildNodes())) {
                appendXmlNode(child);
            }
        }
    }

    @Override
    public void insertXmlNode(int index, XmlNode node) {
        adopt(node);
        m_childNodes.add(index, node);
    }

    @Override
    public void setChildNode(int index, XmlNode node) {
        adopt(node);
        m_childNodes.set(index, node);
    }

    @Override
    public void removeXmlNode(XmlNode node) {
        for (Iterator<XmlNode> iterator = m_childNodes.iterator(); iterator.hasNext();) {
            // Matches by identity, not equals, and removes only the first occurrence.
            if (iterator.next() == node) {
                iterator.remove();
                if (node instanceof XmlNodeImpl) {
                    ((XmlNodeImpl) node).m_parent = null;
                }
                return;
            }
        }
    }

    @Override
    public void removeAllXmlNode() {
        m_childNodes.clear();
    }

    @Override
    public void replaceXmlNode(XmlNode node) {
        if (m_parent != null) {
            // The parent is searched by identity. The result is -1 when this node is no longer in
            // the parent's list, and then nothing is replaced.
            int index = m_parent.indexOf(this);
            if (index != -1) {
                m_parent.setChildNode(index, node);
            }
            // setChildNode has already adopted the new node, so clearing this link fully detaches
            // this node. Without a parent the method does nothing.
            m_parent = null;
        }
    }

    private int indexOf(XmlNode node) {
        for (int i = 0; i < m_childNodes.size(); i++) {
            if (m_childNodes.get(i) == node) {
                return i;
            }
        }
        return -1;
    }

    private void adopt(XmlNode node) {
        if (node instanceof XmlNodeImpl) {
            ((XmlNodeImpl) node).m_parent = this;
        }
    }

    @Override
    public void sort(Comparator<XmlNode> comparator) {
        // List.sort is stable, so children that compare equal keep their relative order.
        m_childNodes.sort(comparator);
    }

    @Override
    public void reset() {
        // After a reset the name is null, so write and clean treat the node as an empty container
        // that leaves no trace.
        m_name = null;
        m_value = null;
        m_attributes.clear();
        m_childNodes.clear();
    }

    @Override
    public void clean() {
        // Example: children [a, X, d], where X has no name and holds b and c. At i=1, X is
        // removed, giving [a, d]. Then b and c are inserted at 1, giving [a, b, c, d].
        for (int i = 0; i < m_childNodes.size(); i++) {
            XmlNode child = m_childNodes.get(i);
            if (child.getName() == null) {
                // a node without a name (a list of nodes appended at once) leaves its children in
                // its place; a reset one has none
                m_childNodes.remove(i);
                List<XmlNode> children = new ArrayList<XmlNode>(child.getChildNodes());
                for (XmlNode grandChild : children) {
                    adopt(grandChild);
                }
                m_childNodes.addAll(i, children);
                // Stepping back makes the loop's next pass look at index 1 again, so b is checked
                // too. A nameless b is spliced in turn, and a named b is cleaned.
                i--;
            } else {
                child.clean();
            }
        }
    }

    // ---- search

    @Override
    public XmlNode getFirstXmlNode(String name) {
        for (XmlNode child : m_childNodes) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public XmlNode getFirstXmlNodeByNameDescent(String name) {
        for (XmlNode child : m_childNodes) {
            if (name.equals(child.getName())) {
                return child;
            }
            // Search is pre-order, so a deep match under an earlier child wins over a direct child
            // that comes later in the list.
            XmlNode result = child.getFirstXmlNodeByNameDescent(name);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public XmlNode getFirstXmlNodeByAttribute(String name, String value) {
        int index = findXmlNodeByAttribute(name, value);
        return index == -1 ? null : m_childNodes.get(index);
    }

    @Override
    public XmlNode getFirstXmlNodeByAttributeDescent(String name, String value) {
        for (XmlNode child : m_childNodes) {
            // A null value never matches, even a missing attribute.
            if (value != null && value.equals(child.getStringAttribute(name))) {
                return child;
            }
            XmlNode result = child.getFirstXmlNodeByAttributeDescent(name, value);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public int findXmlNodeByAttribute(String name, String value) {
        for (int i = 0; i < m_childNodes.size(); i++) {
            if (value != null && value.equals(m_childNodes.get(i).getStringAttribute(name))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public List<XmlNode> getAllXmlNodesByNameDescent(String name) {
        List<XmlNode> result = new ArrayList<XmlNode>();
        collect(this, name, null, null, result);
        return result;
    }

    @Override
    public List<XmlNode> getAllXmlNodesByAttributeDescent(String name) {
        List<XmlNode> result = new ArrayList<XmlNode>();
        collect(this, null, name, null, result);
        return result;
    }

    @Override
    public List<XmlNode> getAllXmlNodesByAttributeDescent(String name, String value) {
        List<XmlNode> result = new ArrayList<XmlNode>();
        collect(this, null, name, value, result);
        return result;
    }

    /**
     * Uses exactly one test: the node name if given, otherwise the attribute value, otherwise just
     * the presence of the attribute. The starting node is never tested. Recursion continues below
     * a match, so nested matches are collected as well, in pre-order.
     */
    private static void collect(XmlNode node, String nodeName, String attrName, String attrValue, List<XmlNode> result) {
        for (XmlNode child : node.getChildNodes()) {
            boolean match;
            if (nodeName != null) {
                match = nodeName.equals(child.getName());
            } else if (attrValue != null) {
                match = attrValue.equals(child.getStringAttribute(attrName));
            } else {
                match = child.hasAttribute(attrName);
            }
            if (match) {
                result.add(child);
            }
            collect(child, nodeName, attrName, attrValue, result);
        }
    }

    @Override
    public XmlNode getXPathNode(String path) {
        XmlNode result = this;
        // A leading, trailing or doubled slash produces empty parts, which are skipped. Each step
        // takes the first child with that name, so "/a/b" gives the first b under the first a. An
        // empty path returns this node.
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            result = result.getFirstXmlNode(name);
            if (result == null) {
                return null;
            }
        }
        return result;
    }

    @Override
    public XmlNode getClone() {
        // Building the copy through newInstance keeps a subclass such as XmlOption as its own
        // class.
        XmlNodeImpl result = newInstance();
        copyTo(result);
        return result;
    }

    /** @return a new empty node of the class of this one. */
    protected XmlNodeImpl newInstance() {
        try {
            return getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // This is reached when the class has no no-arg constructor that can be called, so the
            // copy falls back to a plain node.
            return new XmlNodeImpl();
        }
    }

    /** Copies the name, value, attributes and (cloned) children of this node into another. */
    protected void copyTo(XmlNodeImpl target) {
        target.m_name = m_name;
        target.m_value = m_value;
        // Clearing first discards anything the target's constructor or earlier use put there.
        // Children are cloned deeply and adopted by the target, while the copy's own parent link
        // stays null.
        target.m_attributes.clear();
        target.m_attributes.putAll(m_attributes);
        target.m_childNodes.clear();
        for (XmlNode child : m_childNodes) {
            target.appendXmlNode(child.getClone());
        }
    }

    // ---- text

    /** Writes the node and its sub tree; a node without a name writes its children in its place. */
    void write(StringBuilder out, boolean indent, int level) {
        // No tag is written here, and the children are written at the same level this node would
        // have used.
        if (m_name == null) {
            for (XmlNode child : m_childNodes) {
                XmlNodeImpl.write(child, out, indent, level);
            }
            return;
        }
        if (indent) {
            for (int i = 0; i < level; i++) {
                out.append("  ");
            }
        }
        out.append('<').append(m_name);
        for (Map.Entry<String, Object> entry : m_attributes.entrySet()) {
            // The setters never store null, but entries put through getAttributes may be null, and
            // those are skipped.
            if (entry.getValue() != null) {
                out.append(' ').append(entry.getKey()).append("=\"");
                escape(out, entry.getValue().toString(), true);
                out.append('"');
            }
        }
        boolean hasChildren = false;
        for (XmlNode child : m_childNodes) {
            // A nameless child with no children writes nothing, so it does not count here. A node
            // whose only children are of that kind still closes as "<a/>".
            if (child.getName() != null || child.hasChildNodes()) {
                hasChildren = true;
                break;
            }
        }
        // A node with an empty value and no counted children is written as "<a/>". With a value,
        // for example "x", it is written as "<a>x</a>".
        if (!hasChildren && (m_value == null || m_value.isEmpty())) {
            out.append("/>");
        } else {
            out.append('>');
            if (m_value != null) {
                // Text comes straight after the start tag, with no indentation, and before any
                // children.
                escape(out, m_value, false);
            }
            if (hasChildren) {
                if (indent) {
                    out.append('\n');
                }
                for (XmlNode child : m_childNodes) {
                    XmlNodeImpl.write(child, out, indent, level + 1);
                }
                // The closing tag is indented only when children were written on their own lines,
                // so a text-only element stays on one line.
                if (indent) {
                    for (int i = 0; i < level; i++) {
                        out.append("  ");
                    }
                }
            }
            out.append("</").append(m_name).append('>');
        }
        if (indent) {
            out.append('\n');
        }
    }

    /**
     * A null node, or a node of another implementation that has no name, writes nothing.
     */
    static void write(XmlNode node, StringBuilder out, boolean indent, int level) {
        if (node instanceof XmlNodeImpl) {
            ((XmlNodeImpl) node).write(out, indent, level);
        } else if (node != null && node.getName() != null) {
            // A node of another XmlNode implementation is copied into a temporary XmlNodeImpl so
            // the same writer can be used. Its children are added without adopt, so their parent
            // links are left as they were.
            XmlNodeImpl copy = new XmlNodeImpl(node.getName(), node.getValue());
            copy.m_attributes.putAll(node.getAttributes());
            copy.m_childNodes.addAll(node.getChildNodes());
            copy.write(out, indent, level);
        }
    }

    /**
     * In attributes, quotes and whitespace control characters become character references so they
     * survive attribute-value normalization. In text they are kept as they are. Apostrophes stay
     * raw, because attribute values are delimited by double quotes.
     */
    private static void escape(StringBuilder out, String text, boolean attribute) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append(attribute ? "&quot;" : "\""); break;
                case '\n': out.append(attribute ? "&#10;" : "\n"); break;
                case '\r': out.append(attribute ? "&#13;" : "\r"); break;
                case '\t': out.append(attribute ? "&#9;" : "\t"); break;
                default:
                    if (c < 0x20) {
                        // not allowed in XML 1.0
                        break;
                    }
                    out.append(c);
            }
        }
    }

    @Override
    public String toString(boolean indent) {
        StringBuilder out = new StringBuilder();
        // Writing starts at level 0. With indent on, each level adds two spaces and every element
        // ends with a newline.
        write(out, indent, 0);
        return out.toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }
}
