/*
 * Groups a list of attribute elements under the name of the attribute they describe; JAXB writes
 * attributeName as an XML attribute and the list as repeated child elements.
 */
package com.emc.d2fs.models.node;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Display options (as attributes) of one attribute of a node.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributeOptions", propOrder = { "attributes" })
public class AttributeOptions implements Serializable {

    // Fixed serial version for Java serialization.
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "attribute", namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;
    @XmlAttribute(name = "attributeName")
    protected String attributeName;

    // Lazy getter: creates the list on first call so callers add to it directly; there is no
    // setter for the list.
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }

    public void setAttributeName(String value) {
        this.attributeName = value;
    }

}
