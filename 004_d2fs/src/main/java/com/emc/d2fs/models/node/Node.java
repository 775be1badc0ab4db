/*
 * Represents a tree node as a recursive JAXB bean: each node holds its own child nodes list, so a
 * whole tree marshals as nested node elements. Child elements come out in the propOrder sequence
 * of attributes, rendering options, attribute options, then sub-nodes, and scalar fields become
 * XML attributes. Every list is created lazily by its getter, and boxed fields left null are
 * omitted.
 */
package com.emc.d2fs.models.node;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.rendering_options.RenderingOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A node of a tree (browser, workflow, virtual document): its label, state, attributes and child nodes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "node", propOrder = { "attributes", "renderingOptions", "attributeOptions", "nodes" })
public class Node implements Serializable {

    // Fixed serial version for Java serialization.
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "attribute", namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;
    @XmlElement(name = "rendering_option", namespace = "http://www.emc.com/d2fs/models/rendering_options")
    protected List<RenderingOption> renderingOptions;
    // Per-attribute option groups, each naming the attribute it applies to.
    @XmlElement(name = "attributeOptions")
    protected List<AttributeOptions> attributeOptions;
    // Child nodes of the same type; recursion ends at a node whose list is null or empty.
    @XmlElement(name = "node")
    protected List<Node> nodes;
    // Qualified id attribute, matching the id of the other models here; the rest are unqualified.
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "icon")
    protected String icon;
    @XmlAttribute(name = "locked")
    protected String locked;
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "immutable")
    protected Boolean immutable;
    // Boxed, so null leaves the attribute out; only a setter exists and the value reaches XML
    // through the field.
    @XmlAttribute(name = "children")
    protected Boolean children;

    // Same lazy pattern as the other list getters: never returns null.
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }

    public List<RenderingOption> getRenderingOptions() {
        if (renderingOptions == null) {
            renderingOptions = new ArrayList<RenderingOption>();
        }
        return this.renderingOptions;
    }

    public List<AttributeOptions> getAttributeOptions() {
        if (attributeOptions == null) {
            attributeOptions = new ArrayList<AttributeOptions>();
        }
        return this.attributeOptions;
    }

    // Returns the live child list, creating it on first call; a tree is built by adding nodes to
    // this list of the parent.
    public List<Node> getNodes() {
        if (nodes == null) {
            nodes = new ArrayList<Node>();
        }
        return this.nodes;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String value) {
        this.icon = value;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String value) {
        this.locked = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public Boolean isImmutable() {
        return immutable;
    }

    public void setImmutable(Boolean value) {
        this.immutable = value;
    }

    public void setChildren(Boolean value) {
        this.children = value;
    }

}
