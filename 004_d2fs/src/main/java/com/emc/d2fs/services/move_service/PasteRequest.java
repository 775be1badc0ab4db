/*
 * Holds the unmarshalled arguments of a paste call: target and source contexts and identifiers, an
 * operation string, object identifiers and attributes. JAXB fills the fields directly in propOrder
 * sequence, where operation sits between targetId and sourceContext, and service code reads them
 * through the getters.
 */
package com.emc.d2fs.services.move_service;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the move service's paste operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "targetId", "operation", "sourceContext", "sourceId", "objectIds", "attributes" })
@XmlRootElement(name = "pasteRequest")
public class PasteRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    protected String targetId;

    // Kept as free text; this class does not check its value, so its meaning is left to the code
    // that reads it.
    protected String operation;

    // Second required Context, distinguished from context only by its element name.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context sourceContext;

    protected String sourceId;

    protected String objectIds;

    @XmlElement(name = "attribute", namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;

    public Context getContext() {
        return context;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getOperation() {
        return operation;
    }

    public Context getSourceContext() {
        return sourceContext;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getObjectIds() {
        return objectIds;
    }

    // Never returns null: the list is created on first call and the live field is returned.
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<>();
        }
        return attributes;
    }

}
