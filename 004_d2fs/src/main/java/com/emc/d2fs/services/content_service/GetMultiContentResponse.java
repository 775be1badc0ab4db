/*
 * Returns several doc-item groups from getMultiContent, written as one docItems element per list
 * entry. The list is filled through the live list handed out by getDocItems.
 */
package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.item.DocItems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getMultiContent operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "docItems" })
@XmlRootElement(name = "getMultiContentResponse")
public class GetMultiContentResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/item")
    protected List<DocItems> docItems;

    // Lazily creates the list so callers can add results without a null check. There is no setter,
    // so this is the only way to fill it.
    public List<DocItems> getDocItems() {
        if (docItems == null) {
            docItems = new ArrayList<DocItems>();
        }
        return this.docItems;
    }

}
