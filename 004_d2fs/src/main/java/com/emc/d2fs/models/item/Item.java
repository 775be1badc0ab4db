/*
 * Holds one list row as a JAXB-bound bean: JAXB reads and writes the fields directly, with child
 * attribute and rendering-option elements in that order and every scalar as an XML attribute.
 * Collections are created lazily by their getters, so callers add to the returned live list rather
 * than setting it, and boxed fields left null are left out of the XML.
 */
package com.emc.d2fs.models.item;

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
 * An object of a list (a document list row): its id, type, display state and attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "item", propOrder = { "attributes", "renderingOptions" })
public class Item implements Serializable {

    // Fixed serial version so Java serialization of a row does not depend on a computed class
    // hash.
    private static final long serialVersionUID = 1L;

    // Repeated attribute elements in the attribute models' namespace; null until first read
    // through getAttributes or filled by unmarshalling.
    @XmlElement(name = "attribute", namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;
    @XmlElement(name = "rendering_option", namespace = "http://www.emc.com/d2fs/models/rendering_options")
    protected List<RenderingOption> renderingOptions;
    // The id attribute is namespace-qualified, the same way as the id of the other models here,
    // while the remaining attributes are unqualified.
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "icon")
    protected String icon;
    @XmlAttribute(name = "thumbnail")
    protected String thumbnail;
    @XmlAttribute(name = "style")
    protected String style;
    @XmlAttribute(name = "locked")
    protected String locked;
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "versionLabels")
    protected String versionLabels;
    // Boxed Booleans let a row omit these flags: null writes no attribute, unlike a primitive that
    // would always write false.
    @XmlAttribute(name = "immutable")
    protected Boolean immutable;
    @XmlAttribute(name = "children")
    protected Boolean children;
    @XmlAttribute(name = "isReference")
    protected Boolean isReference;
    @XmlAttribute(name = "selected")
    protected Boolean selected;

    // Returns the live list, creating an empty one on first call, so the result is never null and
    // additions show up on marshalling.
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

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String value) {
        this.thumbnail = value;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String value) {
        this.style = value;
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

    public String getVersionLabels() {
        return versionLabels;
    }

    public void setVersionLabels(String value) {
        this.versionLabels = value;
    }

    public Boolean isImmutable() {
        return immutable;
    }

    public void setImmutable(Boolean value) {
        this.immutable = value;
    }

    // children and isReference have setters only; their values leave the object through the field
    // binding when marshalled.
    public void setChildren(Boolean value) {
        this.children = value;
    }

    public void setIsReference(Boolean value) {
        this.isReference = value;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean value) {
        this.selected = value;
    }

}
