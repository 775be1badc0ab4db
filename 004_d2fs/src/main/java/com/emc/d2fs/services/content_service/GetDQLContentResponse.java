/*
 * Returns the query result as one DocItems element in the item model namespace. The service sets
 * it through setDocItems, and JAXB marshals it from the field under a root element.
 */
package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.item.DocItems;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getDQLContent operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "docItems" })
@XmlRootElement(name = "getDQLContentResponse")
public class GetDQLContentResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/item")
    protected DocItems docItems;

    // Passing null drops the docItems element from the marshalled output.
    public void setDocItems(DocItems value) {
        this.docItems = value;
    }

}
