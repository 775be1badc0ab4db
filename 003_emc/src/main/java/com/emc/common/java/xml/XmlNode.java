package com.emc.common.java.xml;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A node of an XML tree: a name, attributes, a text value and child nodes. A node without a name
 * (reset, or a list of nodes to append at once) is left out of the output, and {@link #clean()}
 * puts its children in its place.
 */
public interface XmlNode {

    /**
     * Null for a node without a name.
     */
    String getName();

    void setName(String name);

    /** @return the text of the node, or null. */
    String getValue();

    void setValue(String value);

    // ---- attributes

    boolean hasAttribute(String name);

    /** @return the attribute value, or null when the node has no such attribute. */
    Object getAttribute(String name);

    /** @return the attributes, in their order (the node's own map). */
    Map<String, Object> getAttributes();

    String getStringAttribute(String name);

    String getStringAttribute(String name, String defaultValue);

    /**
     * Only a missing attribute gives the default. Any present text other than "true" (case
     * ignored) reads as false.
     */
    boolean getBooleanAttribute(String name, boolean defaultValue);

    /** Sets an attribute to the text of a value; a null value removes the attribute. */
    void setAttribute(String name, Object value);

    void setAttribute(String name, String value);

    void setAttribute(String name, boolean value);

    void setAttribute(String name, int value);

    void removeAttribute(String name);

    void removeAllAttributes();

    /**
     * Encrypts and signs the value of every attribute with that name, in this node and below, so
     * that it can go to the client and come back unchanged.
     * @param urlEncode true to URL-encode the encrypted value as well.
     */
    void encryptAttributeByNameDescent(String name, Boolean urlEncode);

    // ---- children

    boolean hasChildNodes();

    int getChildNodeCount();

    /**
     * The index runs from 0 to getChildNodeCount() - 1.
     */
    XmlNode getChildNode(int index);

    /** @return the child nodes (the node's own list). */
    List<XmlNode> getChildNodes();

    /**
     * An empty list when no child has that name.
     */
    List<XmlNode> getChildNodesByName(String name);

    /** Appends a new child node with that name and returns it. */
    XmlNode appendChildNode(String name);

    /** Appends a new child node with that name and text, and returns it. */
    XmlNode appendChildNode(String name, String value);

    /** Appends a node as the last child and returns it. */
    XmlNode appendXmlNode(XmlNode node);

    /** Appends all the child nodes of a node (nothing when null). */
    void appendAllChildNode(XmlNode node);

    /**
     * The index runs from 0 to getChildNodeCount(); the children from there on move one place
     * down.
     */
    void insertXmlNode(int index, XmlNode node);

    void setChildNode(int index, XmlNode node);

    /**
     * Only the first child that is the same object is removed; an equal but distinct node stays.
     */
    void removeXmlNode(XmlNode node);

    void removeAllXmlNode();

    /** Puts another node in the place of this one in its parent. */
    void replaceXmlNode(XmlNode node);

    /** Sorts the child nodes. */
    void sort(Comparator<XmlNode> comparator);

    /** Marks the node for removal: no name, no attribute, no value, no child. */
    void reset();

    /** Replaces, in the whole sub tree, each node without a name by its children (none when it was reset). */
    void clean();

    // ---- search

    /** @return the first child with that name, or null. */
    XmlNode getFirstXmlNode(String name);

    /** @return the first node below this one with that name, or null. */
    XmlNode getFirstXmlNodeByNameDescent(String name);

    /** @return the first child whose attribute has that value, or null. */
    XmlNode getFirstXmlNodeByAttribute(String name, String value);

    /** @return the first node below this one whose attribute has that value, or null. */
    XmlNode getFirstXmlNodeByAttributeDescent(String name, String value);

    /** @return the index of the first child whose attribute has that value, or -1. */
    int findXmlNodeByAttribute(String name, String value);

    /** @return the nodes below this one with that name. */
    List<XmlNode> getAllXmlNodesByNameDescent(String name);

    /** @return the nodes below this one that have that attribute. */
    List<XmlNode> getAllXmlNodesByAttributeDescent(String name);

    /** @return the nodes below this one whose attribute has that value. */
    List<XmlNode> getAllXmlNodesByAttributeDescent(String name, String value);

    /** @return the node at a path of child names ("content/tabs/tab"), or null. */
    XmlNode getXPathNode(String path);

    /** @return a deep copy of the node. */
    XmlNode getClone();

    /** @return the node and its sub tree as XML text, indented when asked. */
    String toString(boolean indent);
}
