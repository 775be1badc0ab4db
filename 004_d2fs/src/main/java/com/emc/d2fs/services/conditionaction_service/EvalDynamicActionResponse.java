/*
 * Returns the attributes produced by a dynamic-action evaluation as repeated attribute elements
 * under a root element. The service adds to the list returned by getAttributes.
 */
package com.emc.d2fs.services.conditionaction_service;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the evalDynamicAction operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "attributes" })
@XmlRootElement(name = "evalDynamicActionResponse")
public class EvalDynamicActionResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "attribute", namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;

    // The only way to reach the list: it is created on first call and is the same object JAXB
    // marshals, so additions appear in the output.
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }

}
