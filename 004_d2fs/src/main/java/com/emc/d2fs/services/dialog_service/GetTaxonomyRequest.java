/*
 * Holds the getTaxonomy arguments: a required context element followed by optional repeated
 * attribute elements in the attribute models namespace. Like the labels and options requests, it
 * has no XML attributes and only getters.
 */
package com.emc.d2fs.services.dialog_service;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the getTaxonomy operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "attributes" })
public class GetTaxonomyRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlElement(name = "attribute", namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;

    public Context getContext() {
        return context;
    }

    // Lazily creates the list, so it is never null. A request without attribute elements reads as
    // an empty list, and additions go into this request.
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }

}
